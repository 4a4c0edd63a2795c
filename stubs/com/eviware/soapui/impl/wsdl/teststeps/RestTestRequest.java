// Stand-in for the platform's REST request of a test step, with assertions kept in the step config.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.HttpRequestStepConfig;
import com.eviware.soapui.config.RequestConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class RestTestRequest extends RestRequest implements RestTestRequestInterface, AssertionsSupport.Delegating {
    private final RestTestRequestStep testStep;
    private final AssertionsSupport assertionsSupport;

    public RestTestRequest(RestResource resource, RequestConfig config, RestTestRequestStep testStep, HttpRequestStepConfig stepConfig) {
        super(resource, config, testStep);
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

    public RestTestRequestStep getTestStep() {
        return testStep;
    }

    public ModelItem getModelItem() {
        return testStep;
    }

    public RestService getInterface() {
        return getResource() == null ? null : getResource().getInterface();
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        testStep.addTestPropertyListener(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        testStep.removeTestPropertyListener(listener);
    }

    public String getAssertableContent() {
        return getResponseContent();
    }

    public String getAssertableContentAsXml() {
        return getResponse() == null ? null : getResponse().getContentAsXml();
    }

    public String getDefaultAssertableContent() {
        return "";
    }
}
