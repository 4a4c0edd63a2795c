// Stand-in for the platform's test suite listener.
package com.eviware.soapui.model.testsuite;

public interface TestSuiteListener {
    void testCaseAdded(TestCase testCase);

    void testCaseRemoved(TestCase testCase);

    void testStepAdded(TestStep testStep, int index);

    void testStepRemoved(TestStep testStep, int index);
}
