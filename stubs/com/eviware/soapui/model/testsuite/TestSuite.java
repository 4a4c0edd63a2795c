// Stand-in for the platform's test suite interface.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.Project;

import java.util.List;

public interface TestSuite extends ModelItem, TestPropertyHolder {
    Project getProject();

    List<TestCase> getTestCaseList();

    int getTestCaseCount();

    TestCase getTestCaseAt(int index);

    TestCase getTestCaseByName(String name);

    void addTestSuiteListener(TestSuiteListener listener);

    void removeTestSuiteListener(TestSuiteListener listener);
}
