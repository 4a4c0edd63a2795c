// Stand-in for the platform's mock service that runs inside a mock response test step.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.model.project.Project;

public class WsdlTestMockService extends WsdlMockService {
    private final WsdlMockResponseTestStep mockResponseStep;

    public WsdlTestMockService(Project project, MockServiceConfig config, WsdlMockResponseTestStep mockResponseStep) {
        super(project, config);
        this.mockResponseStep = mockResponseStep;
    }

    public WsdlMockResponseTestStep getMockResponseStep() {
        return mockResponseStep;
    }
}
