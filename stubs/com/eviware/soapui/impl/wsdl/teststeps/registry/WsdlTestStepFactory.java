// Stand-in for the platform's test step factory: builds the steps of one type.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public abstract class WsdlTestStepFactory {
    private final String type;
    private final String name;
    private final String description;

    /**
     * The platform's factories pass their own name, description and icon path, while this stub
     * reuses the type as the name.
     */
    protected WsdlTestStepFactory(String type) {
        this(type, type, "Adds a " + type + " step");
    }

    protected WsdlTestStepFactory(String type, String name, String description) {
        this.type = type;
        this.name = name;
        this.description = description;
    }

    public String getTestStepName() {
        return name;
    }

    public String getTestStepDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public abstract WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest);

    public abstract TestStepConfig createNewTestStep(WsdlTestCase testCase, String name);
}
