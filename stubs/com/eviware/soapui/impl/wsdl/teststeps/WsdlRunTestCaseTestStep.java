// Stand-in for the platform's Run TestCase step: runs a target test case of the project with this step's properties, reading back its return properties.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RunTestCaseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlRunTestCaseTestStep extends WsdlTestStep {
    public static final String TYPE = "calltestcase";
    private RunTestCaseStepConfig stepConfig;

    public WsdlRunTestCaseTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, "/run_testcase_step.png");
        stepConfig = contentConfig(config, RunTestCaseStepConfig.type);
        WsdlTestCase target = getTargetTestCase();
        if (target != null) {
            for (String name : target.getPropertyNames()) {
                addProperty(name);
            }
        }
    }

    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (RunTestCaseStepConfig) config.getConfig().changeType(RunTestCaseStepConfig.type);
    }

    public WsdlTestCase getTargetTestCase() {
        String id = stepConfig.getTargetTestCase();
        if (id == null) {
            return null;
        }
        for (TestSuite testSuite : getTestCase().getTestSuite().getProject().getTestSuiteList()) {
            for (TestCase testCase : testSuite.getTestCaseList()) {
                if (id.equals(testCase.getId())) {
                    return (WsdlTestCase) testCase;
                }
            }
        }
        return null;
    }

    public void setTargetTestCase(WsdlTestCase testCase) {
        WsdlTestCase old = getTargetTestCase();
        stepConfig.setTargetTestCase(testCase == null ? null : testCase.getId());
        for (String name : getPropertyNames()) {
            removeProperty(name);
        }
        if (testCase != null) {
            for (String name : testCase.getPropertyNames()) {
                addProperty(name).setValue(testCase.getPropertyValue(name));
            }
        }
        notifyPropertyChanged("targetTestCase", old, testCase);
    }

    public String[] getReturnProperties() {
        return stepConfig.getReturnPropertiesArray();
    }

    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        WsdlTestCase target = getTargetTestCase();
        if (target == null) {
            result.addMessage("Missing target TestCase");
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.stopTimer();
            return result;
        }
        for (TestProperty property : getPropertyList()) {
            if (target.hasProperty(property.getName())) {
                target.setPropertyValue(property.getName(), runContext.expand(property.getValue()));
            }
        }
        // Always runs the target test case itself; soapUI's step has run modes that can instead
        // run an isolated copy, or wait for or fail on a run of the target already in progress.
        WsdlTestCaseRunner runner = new WsdlTestCaseRunner(target, new StringToObjectMap());
        runner.start(false);
        TestRunner.Status status = runner.waitUntilFinished();
        for (String name : getReturnProperties()) {
            if (hasProperty(name)) {
                setPropertyValue(name, target.getPropertyValue(name));
            }
        }
        for (TestStepResult stepResult : runner.getResults()) {
            result.addMessage("[" + stepResult.getTestStep().getName() + "] " + stepResult.getStatus());
        }
        if (status == TestRunner.Status.FINISHED) {
            result.setStatus(TestStepResult.TestStepStatus.OK);
        } else {
            result.addMessage("TestCase [" + target.getName() + "] " + status + ": " + runner.getReason());
            result.setStatus(status == TestRunner.Status.CANCELED ? TestStepResult.TestStepStatus.CANCELED
                    : TestStepResult.TestStepStatus.FAILED);
        }
        result.stopTimer();
        return result;
    }
}
