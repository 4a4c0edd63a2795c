// Stand-in for the platform's Properties test step: named values kept in its step config.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.PropertiesStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class WsdlPropertiesTestStep extends WsdlTestStep {
    public static final String TYPE = "properties";

    public WsdlPropertiesTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, "/properties_step.png");
        readConfig(config);
    }

    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        readConfig(config);
    }

    /**
     * Only reports OK; soapUI's Properties step can also load its values from a source file and
     * save them to a target file.
     */
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.OK);
        return result;
    }

    private void readConfig(TestStepConfig config) {
        PropertiesStepConfig stepConfig = contentConfig(config, PropertiesStepConfig.type);
        if (!stepConfig.isSetProperties()) {
            stepConfig.addNewProperties();
        }
        setPropertiesConfig(stepConfig.getProperties());
    }
}
