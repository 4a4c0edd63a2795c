// Stand-in for the platform's test step registry: step factories by type, with the built-in step types registered.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WsdlTestStepRegistry {
    private static final WsdlTestStepRegistry instance = new WsdlTestStepRegistry();
    private final Map<String, WsdlTestStepFactory> factories = new LinkedHashMap<String, WsdlTestStepFactory>();

    /**
     * The platform also registers other step types, such as the delay step, so getFactory gives
     * null here for any type not listed below.
     */
    private WsdlTestStepRegistry() {
        addFactory(new BuiltInTestStepFactory(WsdlPropertiesTestStep.TYPE, WsdlPropertiesTestStep::new));
        addFactory(new BuiltInTestStepFactory(WsdlGotoTestStep.TYPE, WsdlGotoTestStep::new));
        addFactory(new BuiltInTestStepFactory(WsdlGroovyScriptTestStep.TYPE, WsdlGroovyScriptTestStep::new));
        addFactory(new BuiltInTestStepFactory(PropertyTransfersTestStep.TYPE, PropertyTransfersTestStep::new));
        addFactory(new BuiltInTestStepFactory(WsdlRunTestCaseTestStep.TYPE, WsdlRunTestCaseTestStep::new));
        addFactory(new BuiltInTestStepFactory(ManualTestStep.TYPE, ManualTestStep::new));
        addFactory(new BuiltInTestStepFactory(WsdlMockResponseTestStep.TYPE, WsdlMockResponseTestStep::new));
        addFactory(new RequestStepFactory(WsdlTestRequestStep.TYPE, WsdlTestRequestStep::new, true));
        addFactory(new BuiltInTestStepFactory(HttpTestRequestStep.TYPE, HttpTestRequestStep::new));
        addFactory(new RequestStepFactory(RestTestRequestStep.TYPE, RestTestRequestStep::new, false));
    }

    public static WsdlTestStepRegistry getInstance() {
        return instance;
    }

    public void addFactory(WsdlTestStepFactory factory) {
        factories.put(factory.getType(), factory);
    }

    public List<WsdlTestStepFactory> getFactories() {
        return new ArrayList<WsdlTestStepFactory>(factories.values());
    }

    public WsdlTestStepFactory getFactory(String type) {
        return factories.get(type);
    }
}
