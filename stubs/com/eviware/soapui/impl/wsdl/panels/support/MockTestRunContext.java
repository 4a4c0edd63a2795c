// Stand-in for the platform's mock run context: run properties for a mock runner and an optional current step.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.support.AbstractRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;

public class MockTestRunContext extends AbstractRunContext implements TestCaseRunContext {
    private final MockTestRunner testRunner;
    private final WsdlTestStep currentStep;

    public MockTestRunContext(MockTestRunner testRunner, WsdlTestStep currentStep) {
        this.testRunner = testRunner;
        this.currentStep = currentStep;
    }

    public MockTestRunner getTestRunner() {
        return testRunner;
    }

    public WsdlTestStep getCurrentStep() {
        return currentStep;
    }

    public int getCurrentStepIndex() {
        return currentStep == null ? -1 : testRunner.getTestCase().getIndexOfTestStep(currentStep);
    }

    public ModelItem getModelItem() {
        return currentStep != null ? currentStep : testRunner.getTestCase();
    }
}
