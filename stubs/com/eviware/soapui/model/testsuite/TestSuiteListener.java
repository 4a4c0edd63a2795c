// Stand-in for the platform's test suite listener.
package com.eviware.soapui.model.testsuite;

public interface TestSuiteListener {
    void testCaseAdded(TestCase testCase);

    void testCaseRemoved(TestCase testCase);

    void testStepAdded(TestStep testStep, int index);

    void testStepRemoved(TestStep testStep, int index);

    void testStepMoved(TestStep testStep, int index, int offset);

    /**
     * These five do nothing by default here; the platform declares them abstract.
     */
    default void testCaseMoved(TestCase testCase, int index, int offset) {
    }

    default void loadTestAdded(LoadTest loadTest) {
    }

    default void loadTestRemoved(LoadTest loadTest) {
    }

    default void securityTestAdded(com.eviware.soapui.security.SecurityTest securityTest) {
    }

    default void securityTestRemoved(com.eviware.soapui.security.SecurityTest securityTest) {
    }
}
