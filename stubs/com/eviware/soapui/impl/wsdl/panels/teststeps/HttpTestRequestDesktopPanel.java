// Stand-in for the platform's HTTP request step panel.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;

public class HttpTestRequestDesktopPanel extends AbstractHttpXmlRequestDesktopPanel<HttpTestRequestStep, HttpTestRequest> {
    public HttpTestRequestDesktopPanel(HttpTestRequestStep testStep) {
        super(testStep, testStep.getTestRequest());
    }
}
