// Stand-in for the platform's test step factory: builds the steps of one type.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public abstract class WsdlTestStepFactory {
    private final String type;

    protected WsdlTestStepFactory(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public abstract WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest);

    public abstract TestStepConfig createNewTestStep(WsdlTestCase testCase, String name);
}
