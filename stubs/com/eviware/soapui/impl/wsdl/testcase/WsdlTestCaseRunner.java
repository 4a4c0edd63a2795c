// Stand-in for the platform's test case runner: runs the setup script, prepares, runs in order and finishes the enabled steps, then the teardown script, with listeners, goto, cancel and fail.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlTestCaseRunner extends AbstractTestRunner implements TestCaseRunner {
    private final WsdlTestCase testCase;
    private final StringToObjectMap properties;
    private final WsdlTestRunContext runContext;
    private final List<TestStepResult> results = new CopyOnWriteArrayList<TestStepResult>();
    private TestRunListener[] listeners = new TestRunListener[0];
    private volatile int gotoStepIndex = -1;

    public WsdlTestCaseRunner(WsdlTestCase testCase, StringToObjectMap properties) {
        this.testCase = testCase;
        this.properties = properties;
        this.runContext = new WsdlTestRunContext(this);
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    public WsdlTestRunContext getRunContext() {
        return runContext;
    }

    public List<TestStepResult> getResults() {
        return results;
    }

    protected void fillInTestRunnableListeners() {
        List<TestRunListener> all = SoapUI.getListenerRegistry().getListeners(TestRunListener.class);
        all.addAll(Arrays.asList(testCase.getTestRunListeners()));
        listeners = all.toArray(new TestRunListener[all.size()]);
    }

    public void start(boolean async) {
        results.clear();
        gotoStepIndex = -1;
        runContext.getProperties().clear();
        if (properties != null) {
            runContext.getProperties().putAll(properties);
        }
        runContext.setCurrentStep(-1);
        fillInTestRunnableListeners();
        launch(async, "Run of TestCase [" + testCase.getName() + "]");
    }

    void internalRun() {
        SoapUI.getTestMonitor().testCaseStarted(this);
        try {
            for (TestRunListener listener : listeners) {
                listener.beforeRun(this, runContext);
            }
            runScript(testCase, testCase.getConfig().getSetupScript(), runContext);
            for (WsdlTestStep testStep : testCase.getTestSteps()) {
                if (!testStep.isDisabled()) {
                    testStep.prepare(this, runContext);
                }
            }
            for (int index = 0; status == Status.RUNNING && index < testCase.getTestStepCount(); index++) {
                TestStep testStep = testCase.getTestStepAt(index);
                if (testStep.isDisabled()) {
                    continue;
                }
                runContext.setCurrentStep(index);
                TestStepResult result = runTestStep(testStep, true, true);
                // In this stub any failed step fails the run at once, and the loop then stops.
                // SoapUI instead lets the test case's fail-on-error options decide whether a
                // failed step stops the run.
                if (result.getStatus() == TestStepResult.TestStepStatus.FAILED && status == Status.RUNNING) {
                    fail("TestStep [" + testStep.getName() + "] failed");
                }
                if (gotoStepIndex != -1) {
                    index = gotoStepIndex - 1;
                    gotoStepIndex = -1;
                }
            }
        } catch (Throwable e) {
            SoapUI.logError(e);
            fail(e.toString());
        } finally {
            for (WsdlTestStep testStep : testCase.getTestSteps()) {
                if (!testStep.isDisabled()) {
                    testStep.finish(this, runContext);
                }
            }
            try {
                runScript(testCase, testCase.getConfig().getTearDownScript(), runContext);
            } catch (Exception e) {
                SoapUI.logError(e, "TearDown script of [" + testCase.getName() + "] failed");
            }
            if (status == Status.RUNNING) {
                status = Status.FINISHED;
            }
            for (TestRunListener listener : listeners) {
                listener.afterRun(this, runContext);
            }
            SoapUI.getTestMonitor().testCaseFinished(this);
        }
    }

    public TestStepResult runTestStep(TestStep testStep, boolean discardOkResults, boolean forkThread) {
        WsdlTestStep wsdlTestStep = (WsdlTestStep) testStep;
        for (TestRunListener listener : listeners) {
            listener.beforeStep(this, runContext, testStep);
        }
        TestStepResult result;
        if (status != Status.RUNNING) {
            WsdlTestStepResult canceled = new WsdlTestStepResult(wsdlTestStep);
            canceled.setStatus(TestStepResult.TestStepStatus.CANCELED);
            canceled.addMessage(reason);
            result = canceled;
        } else {
            result = wsdlTestStep.run(this, runContext);
        }
        results.add(result);
        for (TestRunListener listener : listeners) {
            listener.afterStep(this, runContext, result);
        }
        return result;
    }

    public void gotoStep(int index) {
        gotoStepIndex = index;
    }

    public void gotoStepByName(String stepName) {
        TestStep testStep = testCase.getTestStepByName(stepName);
        if (testStep != null) {
            gotoStep(testCase.getIndexOfTestStep(testStep));
        }
    }
}
