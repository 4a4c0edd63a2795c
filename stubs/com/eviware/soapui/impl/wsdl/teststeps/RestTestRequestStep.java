// Stand-in for the platform's REST request test step: sends its REST request on a resource of a REST service and asserts the response.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.HttpRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import org.apache.xmlbeans.XmlObject;

public class RestTestRequestStep extends AbstractRequestTestStep<RestTestRequest> implements HttpRequestTestStep {
    public static final String TYPE = "restrequest";

    public RestTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }

    RestTestRequest createRequest(XmlObject config) {
        HttpRequestStepConfig stepConfig = httpConfig(config);
        RestService service = stepConfig.getService() == null ? null
                : (RestService) getTestCase().getTestSuite().getProject().getInterfaceByName(stepConfig.getService());
        RestResource resource = service == null || stepConfig.getResource() == null ? null
                : service.getOperationByName(stepConfig.getResource());
        return new RestTestRequest(resource, stepConfig.getRequest(), this, stepConfig);
    }
}
