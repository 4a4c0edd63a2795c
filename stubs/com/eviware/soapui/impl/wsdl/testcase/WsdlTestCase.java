// Stand-in for the platform's test case: its steps, built through the step registry, and properties.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlTestCase extends AbstractTestPropertyHolderWsdlModelItem<TestCaseConfig> implements TestCase {
    private final WsdlTestSuite testSuite;
    private final boolean forLoadTest;
    private final List<WsdlTestStep> testSteps = new ArrayList<WsdlTestStep>();
    private final List<WsdlLoadTest> loadTests = new ArrayList<WsdlLoadTest>();
    private final List<SecurityTest> securityTests = new ArrayList<SecurityTest>();
    private final List<TestRunListener> testRunListeners = new CopyOnWriteArrayList<TestRunListener>();

    public WsdlTestCase(WsdlTestSuite testSuite, TestCaseConfig config, boolean forLoadTest) {
        super(config, testSuite, "/testCase.png");
        this.testSuite = testSuite;
        this.forLoadTest = forLoadTest;
        if (!config.isSetProperties()) {
            config.addNewProperties();
        }
        setPropertiesConfig(config.getProperties());
        for (TestStepConfig stepConfig : config.getTestStepList()) {
            WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory(stepConfig.getType());
            if (factory != null) {
                testSteps.add(factory.buildTestStep(this, stepConfig, forLoadTest));
            }
        }
        for (LoadTestConfig loadTestConfig : config.getLoadTestList()) {
            loadTests.add(buildLoadTest(loadTestConfig));
        }
        for (SecurityTestConfig securityTestConfig : config.getSecurityTestList()) {
            securityTests.add(buildSecurityTest(securityTestConfig));
        }
    }

    public WsdlLoadTest buildLoadTest(LoadTestConfig config) {
        return new WsdlLoadTest(this, config);
    }

    protected SecurityTest buildSecurityTest(SecurityTestConfig config) {
        return new SecurityTest(this, config);
    }

    public WsdlLoadTest addNewLoadTest(String name) {
        LoadTestConfig config = getConfig().addNewLoadTest();
        config.setName(name);
        WsdlLoadTest loadTest = buildLoadTest(config);
        loadTests.add(loadTest);
        return loadTest;
    }

    public SecurityTest addNewSecurityTest(String name) {
        SecurityTestConfig config = getConfig().addNewSecurityTest();
        config.setName(name);
        SecurityTest securityTest = buildSecurityTest(config);
        securityTests.add(securityTest);
        return securityTest;
    }

    public List<WsdlLoadTest> getLoadTestList() {
        return new ArrayList<WsdlLoadTest>(loadTests);
    }

    public List<SecurityTest> getSecurityTestList() {
        return new ArrayList<SecurityTest>(securityTests);
    }

    public void addTestRunListener(TestRunListener listener) {
        testRunListeners.add(listener);
    }

    public void removeTestRunListener(TestRunListener listener) {
        testRunListeners.remove(listener);
    }

    public TestRunListener[] getTestRunListeners() {
        return testRunListeners.toArray(new TestRunListener[testRunListeners.size()]);
    }

    public WsdlTestSuite getTestSuite() {
        return testSuite;
    }

    public boolean isForLoadTest() {
        return forLoadTest;
    }

    public WsdlTestStep addTestStep(String type, String name) {
        return insertTestStep(type, name, -1);
    }

    public WsdlTestStep insertTestStep(String type, String name, int index) {
        WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory(type);
        return insertTestStep(factory, factory.createNewTestStep(this, name), index);
    }

    public WsdlTestStep insertTestStep(TestStepConfig config, int index) {
        return insertTestStep(WsdlTestStepRegistry.getInstance().getFactory(config.getType()), config, index);
    }

    public WsdlTestStep importTestStep(WsdlTestStep testStep, String name, int index, boolean createCopy) {
        TestStepConfig config = (TestStepConfig) testStep.getConfig().copy();
        config.setName(name);
        if (createCopy && config.isSetId()) {
            config.unsetId();
        }
        return insertTestStep(WsdlTestStepRegistry.getInstance().getFactory(config.getType()), config, index);
    }

    private WsdlTestStep insertTestStep(WsdlTestStepFactory factory, TestStepConfig newConfig, int index) {
        if (newConfig == null) {
            return null;
        }
        if (index < 0 || index > testSteps.size()) {
            index = testSteps.size();
        }
        TestStepConfig stepConfig = getConfig().insertNewTestStep(index);
        stepConfig.set(newConfig);
        WsdlTestStep testStep = factory.buildTestStep(this, stepConfig, forLoadTest);
        testSteps.add(index, testStep);
        testSuite.fireTestStepAdded(testStep, index);
        return testStep;
    }

    public <T> T findPreviousStepOfType(TestStep referenceStep, Class<T> stepType) {
        for (int index = testSteps.indexOf(referenceStep) - 1; index >= 0; index--) {
            if (stepType.isInstance(testSteps.get(index))) {
                return stepType.cast(testSteps.get(index));
            }
        }
        return null;
    }

    public void removeTestStep(WsdlTestStep testStep) {
        int index = testSteps.indexOf(testStep);
        testSteps.remove(index);
        getConfig().removeTestStep(index);
        testSuite.fireTestStepRemoved(testStep, index);
        testStep.release();
    }

    public void moveTestStep(int index, int offset) {
        if (offset == 0) {
            return;
        }
        TestStepConfig moved = (TestStepConfig) getConfig().getTestStepArray(index).copy();
        getConfig().removeTestStep(index);
        TestStepConfig config = getConfig().insertNewTestStep(index + offset);
        config.set(moved);
        WsdlTestStep testStep = testSteps.remove(index);
        testStep.resetConfigOnMove(config);
        testSteps.add(index + offset, testStep);
        testSuite.fireTestStepMoved(testStep, index, offset);
    }

    public List<TestStep> getTestStepList() {
        return new ArrayList<TestStep>(testSteps);
    }

    public List<WsdlTestStep> getTestSteps() {
        return testSteps;
    }

    public int getTestStepCount() {
        return testSteps.size();
    }

    public WsdlTestStep getTestStepAt(int index) {
        return testSteps.get(index);
    }

    public WsdlTestStep getTestStepByName(String name) {
        return getWsdlModelItemByName(testSteps, name);
    }

    public int getIndexOfTestStep(TestStep testStep) {
        return testSteps.indexOf(testStep);
    }

    public <T extends TestStep> List<T> getTestStepsOfType(Class<T> stepType) {
        List<T> result = new ArrayList<T>();
        for (WsdlTestStep testStep : testSteps) {
            if (stepType.isInstance(testStep)) {
                result.add(stepType.cast(testStep));
            }
        }
        return result;
    }
}
