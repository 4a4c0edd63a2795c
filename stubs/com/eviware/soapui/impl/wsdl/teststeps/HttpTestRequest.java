// Stand-in for the platform's HTTP request of a test step, with assertions kept in the step config.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.HttpRequestStepConfig;
import com.eviware.soapui.config.RequestConfig;
import com.eviware.soapui.impl.support.http.HttpRequest;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;

public class HttpTestRequest extends HttpRequest implements TestRequest, AssertionsSupport.Delegating {
    private final HttpTestRequestStep testStep;
    private final AssertionsSupport assertionsSupport;

    public HttpTestRequest(RequestConfig config, HttpTestRequestStep testStep, HttpRequestStepConfig stepConfig) {
        super(config, testStep);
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

    public HttpTestRequestStep getTestStep() {
        return testStep;
    }

    public ModelItem getModelItem() {
        return testStep;
    }

    public Interface getInterface() {
        return null;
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
