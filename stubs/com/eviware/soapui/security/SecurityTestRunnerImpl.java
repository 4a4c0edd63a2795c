// Stand-in for the platform's security test runner: runs the test case steps and after each step applies that step's security scans.
package com.eviware.soapui.security;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.support.SecurityTestRunListener;

public class SecurityTestRunnerImpl extends WsdlTestCaseRunner implements SecurityTestRunner {
    private final SecurityTest securityTest;
    private volatile boolean scanFailed;
    private Thread thread;

    public SecurityTestRunnerImpl(SecurityTest securityTest) {
        super(securityTest.getTestCase(), null);
        this.securityTest = securityTest;
    }

    public SecurityTest getSecurityTest() {
        return securityTest;
    }

    public void start(boolean async) {
        if (async) {
            thread = new Thread(new Runnable() {
                public void run() {
                    start(false);
                }
            }, "Run of SecurityTest [" + securityTest.getName() + "]");
            thread.start();
            return;
        }
        scanFailed = false;
        for (SecurityTestRunListener listener : securityTest.getSecurityTestRunListeners()) {
            listener.beforeRun(this, getRunContext());
        }
        try {
            securityTest.runScript(securityTest.getSetupScript(), this);
            super.start(false);
            securityTest.runScript(securityTest.getTearDownScript(), this);
        } catch (Exception e) {
            SoapUI.logError(e);
            scanFailed = true;
        }
        for (SecurityTestRunListener listener : securityTest.getSecurityTestRunListeners()) {
            listener.afterRun(this, getRunContext());
        }
    }

    public TestStepResult runTestStep(TestStep testStep, boolean discardOkResults, boolean forkThread) {
        TestStepResult result = super.runTestStep(testStep, discardOkResults, forkThread);
        for (AbstractSecurityScanWithProperties scan : securityTest.getTestStepSecurityScans(testStep)) {
            if (super.getStatus() != Status.RUNNING) {
                break;
            }
            for (String message : scan.run(this, getRunContext())) {
                scanFailed |= message.startsWith("FAILED");
                for (SecurityTestRunListener listener : securityTest.getSecurityTestRunListeners()) {
                    listener.afterSecurityScanRequest(this, scan, message);
                }
            }
        }
        return result;
    }

    public Status getStatus() {
        Status status = super.getStatus();
        return scanFailed && status == Status.FINISHED ? Status.FAILED : status;
    }

    public Status waitUntilFinished() {
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                SoapUI.logError(e);
            }
        }
        return getStatus();
    }
}
