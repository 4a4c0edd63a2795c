// Stand-in for the platform's test step base: a step config inside a test case.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

public abstract class WsdlTestStep extends AbstractTestPropertyHolderWsdlModelItem<TestStepConfig> implements TestStep {
    private final WsdlTestCase testCase;

    protected WsdlTestStep(WsdlTestCase testCase, TestStepConfig config, String icon) {
        super(config, testCase, icon);
        this.testCase = testCase;
        setPropertiesConfig(PropertiesTypeConfig.Factory.newInstance());
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    public void resetConfigOnMove(TestStepConfig config) {
        setConfig(config);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends XmlObject> T contentConfig(TestStepConfig config, SchemaType type) {
        return (T) (config.getConfig() == null ? config.addNewConfig() : config.getConfig()).changeType(type);
    }

    public boolean isDisabled() {
        return getConfig().getDisabled();
    }

    public void setDisabled(boolean disabled) {
        getConfig().setDisabled(disabled);
    }

    public String getDefaultSourcePropertyName() {
        return null;
    }

    public String getDefaultTargetPropertyName() {
        return null;
    }

    public void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception {
    }

    public void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
    }

    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.addMessage("Step type [" + getConfig().getType() + "] has nothing to run");
        return result;
    }
}
