// Stand-in for the platform's test suite runner.
package com.eviware.soapui.model.testsuite;

import java.util.List;

public interface TestSuiteRunner extends TestRunner {
    TestSuite getTestSuite();

    List<TestCaseRunner> getResults();
}
