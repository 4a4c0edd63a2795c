// Stand-in for the platform's engine that keeps the running mock services.
package com.eviware.soapui.monitor;

import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;

public interface MockEngine {
    MockRunner[] getMockRunners();

    boolean hasRunningMock(MockService mockService);

    void startMockService(MockRunner mockRunner) throws Exception;

    void stopMockService(MockRunner mockRunner);
}
