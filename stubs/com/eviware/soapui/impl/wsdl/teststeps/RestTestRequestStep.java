// Stand-in for the platform's REST request test step: sends its REST request on a resource of a REST service and asserts the response.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.HttpRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class RestTestRequestStep extends WsdlTestStepWithProperties implements SamplerTestStep, HttpRequestTestStep {
    public static final String TYPE = "restrequest";
    private RestTestRequest testRequest;

    public RestTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, true, false);
        initRequest(config);
    }

    private void initRequest(TestStepConfig config) {
        if (config.getConfig() == null) {
            config.addNewConfig();
        }
        HttpRequestStepConfig stepConfig = (HttpRequestStepConfig) config.getConfig().changeType(HttpRequestStepConfig.type);
        if (!stepConfig.isSetRequest()) {
            stepConfig.addNewRequest();
        }
        RestService service = stepConfig.getService() == null ? null
                : (RestService) getTestCase().getTestSuite().getProject().getInterfaceByName(stepConfig.getService());
        RestResource resource = service == null || stepConfig.getResource() == null ? null
                : service.getOperationByName(stepConfig.getResource());
        testRequest = new RestTestRequest(resource, stepConfig.getRequest(), this, stepConfig);
        addProperty(new TestStepBeanProperty("Endpoint", false, testRequest, "endpoint", this, false));
        addProperty(new TestStepBeanProperty("Request", false, testRequest, "requestContent", this, true));
        addProperty(new TestStepBeanProperty("Response", true, testRequest, "responseContent", this));
    }

    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        RestTestRequest old = testRequest;
        initRequest(config);
        testRequest.setResponse(old.getResponse());
    }

    public RestTestRequest getTestRequest() {
        return testRequest;
    }

    public String getDefaultSourcePropertyName() {
        return "Response";
    }

    public String getDefaultTargetPropertyName() {
        return "Request";
    }

    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        return WsdlTestRequestStep.runRequest(this, testRequest, runContext);
    }
}
