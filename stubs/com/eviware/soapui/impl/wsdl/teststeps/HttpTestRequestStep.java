// Stand-in for the platform's HTTP request test step: sends its plain HTTP request and asserts the response.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.HttpRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import org.apache.xmlbeans.XmlObject;

public class HttpTestRequestStep extends AbstractRequestTestStep<HttpTestRequest> implements HttpRequestTestStep {
    public static final String TYPE = "httprequest";

    public HttpTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }

    HttpTestRequest createRequest(XmlObject config) {
        HttpRequestStepConfig stepConfig = httpConfig(config);
        return new HttpTestRequest(stepConfig.getRequest(), this, stepConfig);
    }
}
