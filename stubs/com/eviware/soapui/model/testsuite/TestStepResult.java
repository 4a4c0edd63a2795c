// Stand-in for the platform's result of one test step run.
package com.eviware.soapui.model.testsuite;

public interface TestStepResult {
    TestStep getTestStep();
}
