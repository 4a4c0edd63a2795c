// Stand-in for the platform's test case runner.
package com.eviware.soapui.model.testsuite;

import java.util.List;

public interface TestCaseRunner extends TestRunner {
    TestCase getTestCase();

    TestCaseRunContext getRunContext();

    List<TestStepResult> getResults();

    void gotoStep(int index);

    void gotoStepByName(String stepName);
}
