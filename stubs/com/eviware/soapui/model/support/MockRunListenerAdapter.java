// Stand-in for the platform's mock run listener with empty callbacks.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;

public class MockRunListenerAdapter implements MockRunListener {
    public void onMockRunnerStart(MockRunner mockRunner) {
    }

    public void onMockResult(MockResult result) {
    }

    public void onMockRunnerStop(MockRunner mockRunner) {
    }
}
