// Stand-in for the platform's listener for tests and mocks starting and stopping anywhere in the workspace.
package com.eviware.soapui.monitor;

import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.security.SecurityTestRunner;

public interface TestMonitorListener {
    void loadTestStarted(LoadTestRunner runner);

    void loadTestFinished(LoadTestRunner runner);

    void securityTestStarted(SecurityTestRunner runner);

    void securityTestFinished(SecurityTestRunner runner);

    void testCaseStarted(TestCaseRunner runner);

    void testCaseFinished(TestCaseRunner runner);

    void mockServiceStarted(MockRunner mockRunner);

    void mockServiceStopped(MockRunner mockRunner);
}
