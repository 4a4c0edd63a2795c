// Stand-in for the platform's runner base: status, reason, start, cancel and fail.
package com.eviware.soapui.model.testsuite;

public interface TestRunner {
    enum Status {
        INITIALIZED, RUNNING, CANCELED, FINISHED, FAILED
    }

    Status getStatus();

    String getReason();

    void start(boolean async);

    Status waitUntilFinished();

    void cancel(String reason);

    void fail(String reason);
}
