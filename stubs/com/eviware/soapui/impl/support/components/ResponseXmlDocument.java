// Stand-in for the platform's XML document over a test request's response; no WSDL schemas are loaded, so the built-in type system applies.
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

public class ResponseXmlDocument extends DefaultXmlDocument {
    public ResponseXmlDocument(WsdlTestRequest request) {
        super(request.getResponseContent());
    }
}
