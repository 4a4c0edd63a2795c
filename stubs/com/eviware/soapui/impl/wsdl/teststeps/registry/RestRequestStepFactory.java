// Stand-in for the platform's REST request step factory: the step config that points at a REST request's service, resource and method.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.HttpRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;

public class RestRequestStepFactory {
    public static TestStepConfig createConfig(RestRequest request, String stepName) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(RestTestRequestStep.TYPE);
        config.setName(stepName);
        HttpRequestStepConfig stepConfig = (HttpRequestStepConfig) config.addNewConfig().changeType(HttpRequestStepConfig.type);
        stepConfig.setService(request.getResource().getInterface().getName());
        stepConfig.setResource(request.getResource().getName());
        stepConfig.setMethodName(request.getRestMethod().getName());
        stepConfig.setRequest(request.getConfig());
        return config;
    }
}
