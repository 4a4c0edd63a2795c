// Stand-in for the platform's test suite interface.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.project.Project;

import java.util.List;

public interface TestSuite extends TestModelItem, ResultContainer {
    Project getProject();

    List<TestCase> getTestCaseList();

    int getTestCaseCount();

    TestCase getTestCaseAt(int index);

    TestCase getTestCaseByName(String name);

    void addTestSuiteListener(TestSuiteListener listener);

    void removeTestSuiteListener(TestSuiteListener listener);

    void addTestSuiteRunListener(TestSuiteRunListener listener);

    void removeTestSuiteRunListener(TestSuiteRunListener listener);
}
