// Stand-in for the platform's panel of a SOAP request of an operation.
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlRequestDesktopPanel extends AbstractHttpXmlRequestDesktopPanel<WsdlRequest, WsdlRequest> {
    public WsdlRequestDesktopPanel(WsdlRequest request) {
        super(request, request);
    }
}
