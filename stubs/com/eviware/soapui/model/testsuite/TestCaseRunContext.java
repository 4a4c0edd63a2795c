// Stand-in for the platform's test case run context.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.SubmitContext;

public interface TestCaseRunContext extends SubmitContext {
    TestCaseRunner getTestRunner();

    TestStep getCurrentStep();

    int getCurrentStepIndex();
}
