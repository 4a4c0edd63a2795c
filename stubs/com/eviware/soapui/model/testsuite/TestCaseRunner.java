// Stand-in for the platform's test case runner.
package com.eviware.soapui.model.testsuite;

public interface TestCaseRunner {
    void cancel(String reason);
}
