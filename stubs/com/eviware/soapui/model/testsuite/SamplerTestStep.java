// Stand-in for the platform's sampler step: a test step that sends a request and keeps its response.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;

public interface SamplerTestStep extends TestStep {
    TestRequest getTestRequest();
}
