// Stand-in for the platform's marker of test steps that send an HTTP request.
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.model.testsuite.TestStep;

public interface HttpRequestTestStep extends TestStep {
}
