/*
 * Runs a test case with debugging. Before each step it notifies the test case's debug listeners.
 * It then blocks the run thread until another thread calls resume, if an enabled breakpoint on
 * that step says to break or step mode is on. After the step it notifies the listeners again with
 * the result. Listeners are taken from the test case when the run fills in its listeners, each
 * call first checks that the listener is still registered, and only asynchronous starts are
 * allowed.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public class DebugTestCaseRunner extends WsdlTestCaseRunner {

    /**
     * When true, every step pauses before running, whether or not it has a breakpoint.
     */
    private boolean stepNext;

    private TestRunListener[] debugListeners = new TestRunListener[0];

    @Nonnull
    private WsdlTestCase testCase;

    /**
     * Volatile so the value set by resume on another thread is seen; the wait loop also rereads it
     * while holding the lock.
     */
    private volatile boolean paused;


    public DebugTestCaseRunner(WsdlTestCase testCase, StringToObjectMap properties) {
        super(testCase, properties);
        this.testCase = testCase;
    }

    @Override
    public TestStepResult runTestStep(TestStep testStep, boolean discardOkResults, boolean forkThread) {
        fireBeforeStep(testStep);
        if (shouldBreak(testStep) || isStepNext()) {
            pause();
        }
        TestStepResult result = super.runTestStep(testStep, discardOkResults, forkThread);
        fireAfterStep(result);
        return result;
    }

    private void fireAfterStep(TestStepResult result) {
        for (int i = 0; i < debugListeners.length; i++) {
            // The test case's current listener list is read again for each listener, so a listener
            // removed during the run is skipped.
            List<?> testStepListeners = Arrays.asList(((WsdlTestCasePro) getTestCase()).getTestDebugListeners());
            if (testStepListeners.contains(debugListeners[i])) {
                debugListeners[i].afterStep(this, getRunContext(), result);
            }
        }
    }

    private void fireBeforeStep(TestStep testStep) {
        for (int i = 0; i < debugListeners.length; i++) {
            List<?> testStepListeners = Arrays.asList(((WsdlTestCasePro) getTestCase()).getTestDebugListeners());
            if (testStepListeners.contains(debugListeners[i])) {
                debugListeners[i].beforeStep(this, getRunContext(), testStep);
            }
        }
    }

    @Override
    protected void fillInTestRunnableListeners() {
        super.fillInTestRunnableListeners();
        if (testCase instanceof WsdlTestCasePro) {
            // Only a WsdlTestCasePro supplies debug listeners; otherwise the array stays empty and
            // both fire methods do nothing.
            debugListeners = ((WsdlTestCasePro) testCase).getTestDebugListeners();
        }
    }

    private boolean isStepNext() {
        return stepNext;
    }

    private void pause() {
        paused = true;
        waitWhilePaused();
    }

    private synchronized void waitWhilePaused() {
        try {
            while (paused) {
                // Released by notifyAll in resume; an interrupt is logged and ends the wait, after
                // which the step runs.
                wait();
            }
        } catch (InterruptedException e) {
            SoapUI.logError(e);
        }
    }

    private boolean shouldBreak(TestStep testStep) {
        if (testStep.isDisabled()) {
            return false;
        }
        boolean isBpEnabled = false, shouldBreak = false;
        if (testStep.getTestCase() instanceof WsdlTestCasePro) {
            // Both checks must hold: the step needs an enabled breakpoint and shouldBreakAt must
            // return true. A disabled step never breaks.
            isBpEnabled = ((WsdlTestCasePro) testStep.getTestCase()).getBreakPoints().hasEnabledBreakPoint(testStep.getId());
            shouldBreak = ((WsdlTestCasePro) testStep.getTestCase()).getBreakPoints().shouldBreakAt(this, getRunContext(), testStep.getId());
            if (shouldBreak && isBpEnabled) {
                return true;
            }
        }
        return false;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    public void start() {
        super.start(true);
    }

    @Override
    public void start(boolean async) {
        if (async) {
            super.start(true);
        } else {
            throw new IllegalArgumentException("DebugTestCaseRunner should run only asynchronously");
        }
    }

    public void setStepNext(boolean stepNext) {
        this.stepNext = stepNext;
    }
}
