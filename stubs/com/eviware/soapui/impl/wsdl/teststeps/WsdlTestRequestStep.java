// Stand-in for the platform's SOAP request test step.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class WsdlTestRequestStep extends WsdlTestStep {
    public WsdlTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, "/request.png");
    }

    public WsdlInterface getInterface() {
        RequestStepConfig requestConfig = (RequestStepConfig) getConfig().getConfig().changeType(RequestStepConfig.type);
        return (WsdlInterface) getTestCase().getTestSuite().getProject().getInterfaceByName(requestConfig.getInterface());
    }
}
