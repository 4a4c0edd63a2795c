// Stand-in for the platform's mock run listener.
package com.eviware.soapui.model.mock;

public interface MockRunListener {
    void onMockRunnerStart(MockRunner mockRunner);

    void onMockResult(MockResult result);

    void onMockRunnerStop(MockRunner mockRunner);
}
