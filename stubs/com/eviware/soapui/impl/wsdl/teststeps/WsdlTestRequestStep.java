// Stand-in for the platform's SOAP request test step: sends its request through the transport and asserts the response.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.Environmentable;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class WsdlTestRequestStep extends WsdlTestStepWithProperties implements SamplerTestStep, OperationTestStep, Environmentable {
    public static final String TYPE = "request";
    private RequestStepConfig requestStepConfig;
    private WsdlTestRequest testRequest;
    private String outgoingWss;
    private boolean defaultEnvironment = true;

    public WsdlTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, true, false);
        initRequest(config);
    }

    private void initRequest(TestStepConfig config) {
        if (config.getConfig() == null) {
            config.addNewConfig();
        }
        requestStepConfig = (RequestStepConfig) config.getConfig().changeType(RequestStepConfig.type);
        if (!requestStepConfig.isSetRequest()) {
            requestStepConfig.addNewRequest();
        }
        WsdlInterface iface = getInterface();
        WsdlOperation operation = iface == null || requestStepConfig.getOperation() == null ? null
                : iface.getOperationByName(requestStepConfig.getOperation());
        testRequest = new WsdlTestRequest(operation, requestStepConfig.getRequest(), this, requestStepConfig);
        addProperty(new TestStepBeanProperty("Endpoint", false, testRequest, "endpoint", this, false));
        addProperty(new TestStepBeanProperty("Request", false, testRequest, "requestContent", this, true));
        addProperty(new TestStepBeanProperty("Response", true, testRequest, "responseContent", this));
    }

    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        WsdlTestRequest old = testRequest;
        initRequest(config);
        testRequest.setResponse(old.getResponse());
    }

    public WsdlInterface getInterface() {
        String name = requestStepConfig.getInterface();
        return name == null ? null : (WsdlInterface) getTestCase().getTestSuite().getProject().getInterfaceByName(name);
    }

    public WsdlOperation getOperation() {
        return testRequest.getOperation();
    }

    public void setOutgoingWSSSetting(String outgoingWss) {
        this.outgoingWss = outgoingWss;
    }

    public void setDefaultEnvironment(boolean defaultEnvironment) {
        this.defaultEnvironment = defaultEnvironment;
    }

    public WsdlTestRequest getTestRequest() {
        return testRequest;
    }

    public String getDefaultSourcePropertyName() {
        return "Response";
    }

    public String getDefaultTargetPropertyName() {
        return "Request";
    }

    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        return runRequest(this, testRequest, runContext);
    }

    static <R extends AbstractHttpRequest<?> & AssertionsSupport.Delegating> TestStepResult runRequest(WsdlTestStep testStep,
            R request, TestCaseRunContext runContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(testStep);
        result.startTimer();
        try {
            Response response = request.submit(runContext);
            result.stopTimer();
            result.setTimeTaken(response.getTimeTaken());
            byte[] data = response.getRawResponseData();
            result.setSize(data == null ? 0 : data.length);
            MessageExchange exchange = request.createMessageExchange();
            result.addMessageExchange(exchange);
            Assertable.AssertionStatus status = request.getAssertionsSupport().assertResponse(exchange, runContext);
            for (TestAssertion assertion : request.getAssertionList()) {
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
