// Stand-in for the platform's test case interface.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.TestModelItem;

import java.util.List;

public interface TestCase extends TestModelItem, ResultContainer {
    TestSuite getTestSuite();

    void addTestRunListener(TestRunListener listener);

    void removeTestRunListener(TestRunListener listener);

    List<TestStep> getTestStepList();

    int getTestStepCount();

    TestStep getTestStepAt(int index);

    TestStep getTestStepByName(String name);

    int getIndexOfTestStep(TestStep testStep);

    <T extends TestStep> List<T> getTestStepsOfType(Class<T> stepType);
}
