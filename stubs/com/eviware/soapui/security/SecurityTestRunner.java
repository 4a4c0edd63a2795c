// Stand-in for the platform's security test runner.
package com.eviware.soapui.security;

import com.eviware.soapui.model.testsuite.TestRunner;

public interface SecurityTestRunner extends TestRunner {
}
