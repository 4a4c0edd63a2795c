// Stand-in for the platform's security test run listener.
package com.eviware.soapui.security.support;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.security.SecurityTestRunner;

public interface SecurityTestRunListener {
    void beforeRun(SecurityTestRunner testRunner, TestCaseRunContext runContext);

    void afterRun(SecurityTestRunner testRunner, TestCaseRunContext runContext);

    default void afterSecurityScanRequest(SecurityTestRunner testRunner, SecurityScan scan, String message) {
    }
}
