// Stand-in for the platform's SOAP request of a test step: a WSDL request with assertions kept in the step config.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RequestConfig;
import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.model.ModelItem;

public class WsdlTestRequest extends WsdlRequest implements TestRequest, AssertionsSupport.Delegating {
    private final WsdlTestRequestStep testStep;
    private final AssertionsSupport assertionsSupport;

    public WsdlTestRequest(WsdlOperation operation, RequestConfig config, WsdlTestRequestStep testStep,
            RequestStepConfig stepConfig) {
        super(operation, config, testStep);
        this.testStep = testStep;
        assertionsSupport = new AssertionsSupport(this, stepConfig.getAssertionList(), stepConfig::insertNewAssertion,
                stepConfig::removeAssertion);
    }

    public String getName() {
        return testStep.getName();
    }

    public AssertionsSupport getAssertionsSupport() {
        return assertionsSupport;
    }

    public WsdlTestRequestStep getTestStep() {
        return testStep;
    }

    public ModelItem getModelItem() {
        return testStep;
    }

    public WsdlInterface getInterface() {
        return getOperation() == null ? null : getOperation().getInterface();
    }

    public String getAssertableContent() {
        return getResponse() == null ? null : getResponse().getContentAsString();
    }

    public String getAssertableContentAsXml() {
        return getResponse() == null ? null : getResponse().getContentAsXml();
    }

    /**
     * Builds a request template, whereas soapUI's test request gives a response template from its
     * operation as default assertable content; with no operation this stub gives an empty string.
     */
    public String getDefaultAssertableContent() {
        return getOperation() == null ? "" : getOperation().createRequest(true);
    }
}
