// Stand-in for the platform's factories of its built-in step types: a new step config of the type, built by the step's constructor.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

import java.util.function.BiFunction;

public class BuiltInTestStepFactory extends WsdlTestStepFactory {
    private final BiFunction<WsdlTestCase, TestStepConfig, WsdlTestStep> constructor;

    public BuiltInTestStepFactory(String type, BiFunction<WsdlTestCase, TestStepConfig, WsdlTestStep> constructor) {
        super(type);
        this.constructor = constructor;
    }

    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return constructor.apply(testCase, config);
    }

    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(getType());
        config.setName(name);
        return config;
    }
}
