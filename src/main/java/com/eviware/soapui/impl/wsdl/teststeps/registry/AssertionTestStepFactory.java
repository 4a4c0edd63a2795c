/*
 * Registers the "Assertion" step type: it builds AssertionTestStep objects from a config and makes
 * the config for a new step with an empty assertion content element.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.AssertionStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Builds assertion test steps ("Assertion"), each starting with no entries.
 */
public class AssertionTestStepFactory extends WsdlTestStepFactory {
    public AssertionTestStepFactory() {
        super(AssertionTestStep.TYPE);
    }

    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        // The forLoadTest flag is not passed to the step.
        return new AssertionTestStep(testCase, config);
    }

    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(AssertionTestStep.TYPE);
        config.setName(name);
        // Gives the new config a content element typed as AssertionStepConfig, which starts with
        // no entries.
        config.addNewConfig().changeType(AssertionStepConfig.type);
        return config;
    }
}
