// Stand-in for the platform's test suite: its test cases and properties, with listeners.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlTestSuite extends AbstractTestPropertyHolderWsdlModelItem<TestSuiteConfig> implements TestSuite {
    private final WsdlProject project;
    private final List<WsdlTestCase> testCases = new ArrayList<WsdlTestCase>();
    private final List<TestSuiteListener> listeners = new CopyOnWriteArrayList<TestSuiteListener>();
    private final List<TestSuiteRunListener> runListeners = new CopyOnWriteArrayList<TestSuiteRunListener>();

    public WsdlTestSuite(WsdlProject project, TestSuiteConfig config) {
        super(config, project, "/testSuite.png");
        this.project = project;
        if (!config.isSetProperties()) {
            config.addNewProperties();
        }
        setPropertiesConfig(config.getProperties());
        for (TestCaseConfig testCaseConfig : config.getTestCaseList()) {
            testCases.add(buildTestCase(testCaseConfig, false));
        }
    }

    public WsdlTestCase buildTestCase(TestCaseConfig config, boolean forLoadTest) {
        return new WsdlTestCase(this, config, forLoadTest);
    }

    public WsdlProject getProject() {
        return project;
    }

    public WsdlTestCase addNewTestCase(String name) {
        TestCaseConfig config = getConfig().addNewTestCase();
        config.setName(name);
        WsdlTestCase testCase = buildTestCase(config, false);
        testCases.add(testCase);
        for (TestSuiteListener listener : listeners) {
            listener.testCaseAdded(testCase);
        }
        return testCase;
    }

    public void removeTestCase(WsdlTestCase testCase) {
        int index = testCases.indexOf(testCase);
        testCases.remove(index);
        for (TestSuiteListener listener : listeners) {
            listener.testCaseRemoved(testCase);
        }
        getConfig().removeTestCase(index);
        testCase.release();
    }

    public List<TestCase> getTestCaseList() {
        return new ArrayList<TestCase>(testCases);
    }

    public int getTestCaseCount() {
        return testCases.size();
    }

    public WsdlTestCase getTestCaseAt(int index) {
        return testCases.get(index);
    }

    public WsdlTestCase getTestCaseByName(String name) {
        return getWsdlModelItemByName(testCases, name);
    }

    public void addTestSuiteRunListener(TestSuiteRunListener listener) {
        runListeners.add(listener);
    }

    public void removeTestSuiteRunListener(TestSuiteRunListener listener) {
        runListeners.remove(listener);
    }

    public TestSuiteRunListener[] getTestSuiteRunListeners() {
        return runListeners.toArray(new TestSuiteRunListener[runListeners.size()]);
    }

    public void addTestSuiteListener(TestSuiteListener listener) {
        listeners.add(listener);
    }

    public void removeTestSuiteListener(TestSuiteListener listener) {
        listeners.remove(listener);
    }

    public void fireTestStepAdded(TestStep testStep, int index) {
        for (TestSuiteListener listener : listeners) {
            listener.testStepAdded(testStep, index);
        }
    }

    public void fireTestStepRemoved(TestStep testStep, int index) {
        for (TestSuiteListener listener : listeners) {
            listener.testStepRemoved(testStep, index);
        }
    }

    public void fireTestStepMoved(TestStep testStep, int index, int offset) {
        for (TestSuiteListener listener : listeners) {
            listener.testStepMoved(testStep, index, offset);
        }
    }
}
