// Stand-in for the platform's SOAP request step panel.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;

public class WsdlTestRequestDesktopPanel extends AbstractHttpXmlRequestDesktopPanel<WsdlTestRequestStep, WsdlTestRequest> {
    public WsdlTestRequestDesktopPanel(WsdlTestRequestStep testStep) {
        super(testStep, testStep.getTestRequest());
    }
}
