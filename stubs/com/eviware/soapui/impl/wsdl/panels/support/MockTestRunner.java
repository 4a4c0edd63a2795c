// Stand-in for the platform's mock test runner: lets scripts be tried outside a real test case run.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MockTestRunner implements TestCaseRunner {
    private final WsdlTestCase testCase;
    private final Logger log;
    private final MockTestRunContext runContext;
    private Status status = Status.RUNNING;
    private String reason;

    public MockTestRunner(WsdlTestCase testCase) {
        this(testCase, Logger.getLogger(MockTestRunner.class));
    }

    public MockTestRunner(WsdlTestCase testCase, Logger log) {
        this.testCase = testCase;
        this.log = log;
        this.runContext = new MockTestRunContext(this, null);
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    public MockTestRunContext getRunContext() {
        return runContext;
    }

    public List<TestStepResult> getResults() {
        return new ArrayList<TestStepResult>();
    }

    public Status getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public void start(boolean async) {
        status = Status.RUNNING;
    }

    public Status waitUntilFinished() {
        return status;
    }

    public void gotoStep(int index) {
        log.info("Going to step " + index);
    }

    public void gotoStepByName(String stepName) {
        log.info("Going to step [" + stepName + "]");
    }

    public void cancel(String reason) {
        this.reason = reason;
        status = Status.CANCELED;
        log.info("Cancelled: " + reason);
    }

    public void fail(String reason) {
        this.reason = reason;
        status = Status.FAILED;
        log.info("Failed: " + reason);
    }
}
