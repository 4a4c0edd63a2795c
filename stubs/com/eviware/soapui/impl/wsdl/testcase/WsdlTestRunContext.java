// Stand-in for the platform's test case run context: run properties (with change events), the runner and the current step.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.impl.wsdl.support.AbstractRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestStep;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class WsdlTestRunContext extends AbstractRunContext implements TestCaseRunContext {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final WsdlTestCaseRunner testRunner;
    private final WsdlTestCase testCase;
    private int currentStepIndex = -1;

    public WsdlTestRunContext(WsdlTestCaseRunner testRunner) {
        this.testRunner = testRunner;
        this.testCase = testRunner.getTestCase();
    }

    public WsdlTestRunContext(TestStep testStep) {
        this.testRunner = null;
        this.testCase = (WsdlTestCase) testStep.getTestCase();
        this.currentStepIndex = testCase.getIndexOfTestStep(testStep);
    }

    public WsdlTestCaseRunner getTestRunner() {
        return testRunner;
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    public TestStep getCurrentStep() {
        return currentStepIndex < 0 || currentStepIndex >= testCase.getTestStepCount() ? null
                : testCase.getTestStepAt(currentStepIndex);
    }

    public int getCurrentStepIndex() {
        return currentStepIndex;
    }

    public void setCurrentStep(int index) {
        currentStepIndex = index;
    }

    public ModelItem getModelItem() {
        TestStep step = getCurrentStep();
        return step != null ? step : testCase;
    }

    public void setProperty(String name, Object value) {
        Object oldValue = getProperty(name);
        super.setProperty(name, value);
        propertyChangeSupport.firePropertyChange(name, oldValue, value);
    }

    public Object removeProperty(String name) {
        Object oldValue = super.removeProperty(name);
        propertyChangeSupport.firePropertyChange(name, oldValue, null);
        return oldValue;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
