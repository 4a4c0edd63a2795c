// Stand-in for the platform's test suite runner: runs the setup script, the suite's test cases one after another and the teardown script, with suite listeners.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.support.AbstractRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlTestSuiteRunner extends AbstractTestRunner implements TestSuiteRunner {
    private final WsdlTestSuite testSuite;
    private final StringToObjectMap properties;
    private final List<TestCaseRunner> results = new CopyOnWriteArrayList<TestCaseRunner>();
    private final RunContext runContext = new RunContext();
    private volatile WsdlTestCaseRunner currentRunner;

    public WsdlTestSuiteRunner(WsdlTestSuite testSuite, StringToObjectMap properties) {
        this.testSuite = testSuite;
        this.properties = properties;
    }

    public WsdlTestSuite getTestSuite() {
        return testSuite;
    }

    public List<TestCaseRunner> getResults() {
        return results;
    }

    public void start(boolean async) {
        results.clear();
        launch(async, "Run of TestSuite [" + testSuite.getName() + "]");
    }

    void internalRun() {
        TestSuiteRunListener[] listeners = testSuite.getTestSuiteRunListeners();
        try {
            for (TestSuiteRunListener listener : listeners) {
                listener.beforeRun(this, runContext);
            }
            runScript(testSuite, testSuite.getConfig().getSetupScript(), runContext);
            for (TestCase testCase : testSuite.getTestCaseList()) {
                if (status != Status.RUNNING) {
                    break;
                }
                for (TestSuiteRunListener listener : listeners) {
                    listener.beforeTestCase(this, runContext, testCase);
                }
                currentRunner = new WsdlTestCaseRunner((WsdlTestCase) testCase, properties);
                currentRunner.start(false);
                results.add(currentRunner);
                for (TestSuiteRunListener listener : listeners) {
                    listener.afterTestCase(this, runContext, currentRunner);
                }
                if (currentRunner.getStatus() == Status.FAILED && status == Status.RUNNING) {
                    status = Status.FAILED;
                    reason = "TestCase [" + testCase.getName() + "] failed";
                }
            }
        } catch (Throwable e) {
            SoapUI.logError(e);
            status = Status.FAILED;
            reason = e.toString();
        } finally {
            try {
                runScript(testSuite, testSuite.getConfig().getTearDownScript(), runContext);
            } catch (Exception e) {
                SoapUI.logError(e, "TearDown script of [" + testSuite.getName() + "] failed");
            }
            if (status == Status.RUNNING) {
                status = Status.FINISHED;
            }
            for (TestSuiteRunListener listener : listeners) {
                listener.afterRun(this, runContext);
            }
        }
    }

    public void cancel(String reason) {
        if (stop(Status.CANCELED, reason) && currentRunner != null) {
            currentRunner.cancel(reason);
        }
    }

    public void fail(String reason) {
        if (stop(Status.FAILED, reason) && currentRunner != null) {
            currentRunner.fail(reason);
        }
    }

    private class RunContext extends AbstractRunContext implements TestSuiteRunContext {
        public TestSuiteRunner getTestRunner() {
            return WsdlTestSuiteRunner.this;
        }

        public ModelItem getModelItem() {
            return testSuite;
        }
    }
}
