// Stand-in for the platform's common part of the request test steps: request properties, config moves and the assertion run.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.HttpRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import org.apache.xmlbeans.XmlObject;

public abstract class AbstractRequestTestStep<R extends AbstractHttpRequest<?> & TestRequest & AssertionsSupport.Delegating>
        extends WsdlTestStepWithProperties implements SamplerTestStep {
    private R testRequest;

    AbstractRequestTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, true, false);
        initRequest(config);
    }

    abstract R createRequest(XmlObject config);

    static HttpRequestStepConfig httpConfig(XmlObject config) {
        HttpRequestStepConfig stepConfig = (HttpRequestStepConfig) config.changeType(HttpRequestStepConfig.type);
        if (!stepConfig.isSetRequest()) {
            stepConfig.addNewRequest();
        }
        return stepConfig;
    }

    private void initRequest(TestStepConfig config) {
        if (config.getConfig() == null) {
            config.addNewConfig();
        }
        testRequest = createRequest(config.getConfig());
        addProperty(new TestStepBeanProperty("Endpoint", false, testRequest, "endpoint", this, false));
        addProperty(new TestStepBeanProperty("Request", false, testRequest, "requestContent", this, true));
        addProperty(new TestStepBeanProperty("Response", true, testRequest, "responseContent", this));
    }

    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        R old = testRequest;
        initRequest(config);
        testRequest.setResponse(old.getResponse());
    }

    public R getTestRequest() {
        return testRequest;
    }

    public String getDefaultSourcePropertyName() {
        return "Response";
    }

    public String getDefaultTargetPropertyName() {
        return "Request";
    }

    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        try {
            Response response = testRequest.submit(runContext);
            result.stopTimer();
            result.setTimeTaken(response.getTimeTaken());
            byte[] data = response.getRawResponseData();
            result.setSize(data == null ? 0 : data.length);
            MessageExchange exchange = testRequest.createMessageExchange();
            result.addMessageExchange(exchange);
            Assertable.AssertionStatus status = testRequest.getAssertionsSupport().assertResponse(exchange, runContext);
            for (TestAssertion assertion : testRequest.getAssertionList()) {
                if (assertion.getErrors() != null) {
                    for (AssertionError error : assertion.getErrors()) {
                        result.addMessage("[" + assertion.getName() + "] " + error.getMessage());
                    }
                }
            }
            result.setStatus(status == Assertable.AssertionStatus.FAILED ? TestStepResult.TestStepStatus.FAILED
                    : TestStepResult.TestStepStatus.OK);
        } catch (Exception e) {
            result.stopTimer();
            result.setError(e);
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        }
        return result;
    }
}
