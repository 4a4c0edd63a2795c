// Stand-in for the platform's load test runner.
package com.eviware.soapui.model.testsuite;

public interface LoadTestRunner {
    LoadTest getLoadTest();

    boolean isRunning();

    float getProgress();
}
