// Stand-in for the platform's result of one test step run.
package com.eviware.soapui.model.testsuite;

public interface TestStepResult {
    enum TestStepStatus {
        UNKNOWN, OK, FAILED, CANCELED
    }

    TestStep getTestStep();

    TestStepStatus getStatus();

    String[] getMessages();

    Throwable getError();

    long getTimeTaken();
}
