// Stand-in for the platform's test step registry: step factories by type, with the Properties step built in.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

import java.util.LinkedHashMap;
import java.util.Map;

public class WsdlTestStepRegistry {
    private static final WsdlTestStepRegistry instance = new WsdlTestStepRegistry();
    private final Map<String, WsdlTestStepFactory> factories = new LinkedHashMap<String, WsdlTestStepFactory>();

    private WsdlTestStepRegistry() {
        addFactory(new WsdlTestStepFactory(WsdlPropertiesTestStep.TYPE) {
            public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
                return new WsdlPropertiesTestStep(testCase, config);
            }

            public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
                TestStepConfig config = TestStepConfig.Factory.newInstance();
                config.setType(WsdlPropertiesTestStep.TYPE);
                config.setName(name);
                return config;
            }
        });
    }

    public static WsdlTestStepRegistry getInstance() {
        return instance;
    }

    public void addFactory(WsdlTestStepFactory factory) {
        factories.put(factory.getType(), factory);
    }

    public WsdlTestStepFactory getFactory(String type) {
        return factories.get(type);
    }
}
