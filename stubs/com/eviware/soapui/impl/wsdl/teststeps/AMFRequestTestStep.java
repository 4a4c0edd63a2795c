// Stand-in for the platform's AMF request test step: a step whose request is sent over AMF.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public abstract class AMFRequestTestStep extends WsdlTestStep {
    protected AMFRequestTestStep(WsdlTestCase testCase, TestStepConfig config, String icon) {
        super(testCase, config, icon);
    }

    public abstract TestRequest getAMFRequest();
}
