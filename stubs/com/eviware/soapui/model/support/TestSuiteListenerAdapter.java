// Stand-in for the platform's empty test suite listener.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuiteListener;

public class TestSuiteListenerAdapter implements TestSuiteListener {
    public void testCaseAdded(TestCase testCase) {
    }

    public void testCaseRemoved(TestCase testCase) {
    }

    public void testStepAdded(TestStep testStep, int index) {
    }

    public void testStepRemoved(TestStep testStep, int index) {
    }

    public void testStepMoved(TestStep testStep, int index, int offset) {
    }
}
