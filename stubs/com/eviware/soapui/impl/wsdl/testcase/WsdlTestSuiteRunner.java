// Stand-in for the platform's test suite runner: runs the suite's test cases one after another with suite listeners.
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

public class WsdlTestSuiteRunner implements TestSuiteRunner {
    private final WsdlTestSuite testSuite;
    private final StringToObjectMap properties;
    private final List<TestCaseRunner> results = new CopyOnWriteArrayList<TestCaseRunner>();
    private final RunContext runContext = new RunContext();
    private volatile Status status = Status.INITIALIZED;
    private volatile String reason;
    private volatile WsdlTestCaseRunner currentRunner;
    private Thread thread;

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

    public Status getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public void start(boolean async) {
        results.clear();
        reason = null;
        status = Status.RUNNING;
        if (async) {
            thread = new Thread(new Runnable() {
                public void run() {
                    runTestCases();
                }
            }, "Run of TestSuite [" + testSuite.getName() + "]");
            thread.start();
        } else {
            runTestCases();
        }
    }

    private void runTestCases() {
        TestSuiteRunListener[] listeners = testSuite.getTestSuiteRunListeners();
        try {
            for (TestSuiteRunListener listener : listeners) {
                listener.beforeRun(this, runContext);
            }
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
            if (status == Status.RUNNING) {
                status = Status.FINISHED;
            }
            for (TestSuiteRunListener listener : listeners) {
                listener.afterRun(this, runContext);
            }
        }
    }

    public Status waitUntilFinished() {
        Thread running = thread;
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join();
            } catch (InterruptedException e) {
                SoapUI.logError(e);
            }
        }
        return status;
    }

    public void cancel(String reason) {
        if (status == Status.RUNNING) {
            this.reason = reason;
            status = Status.CANCELED;
            WsdlTestCaseRunner runner = currentRunner;
            if (runner != null) {
                runner.cancel(reason);
            }
        }
    }

    public void fail(String reason) {
        if (status == Status.RUNNING) {
            this.reason = reason;
            status = Status.FAILED;
            WsdlTestCaseRunner runner = currentRunner;
            if (runner != null) {
                runner.fail(reason);
            }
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
