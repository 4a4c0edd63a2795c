package com.eviware.soapui.security;

import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

/**
 * Security test built by WsdlTestCasePro. Its own type lets the Pro desktop panel, with reports,
 * be registered for it.
 */
public class ProSecurityTest extends SecurityTest {
    public ProSecurityTest(WsdlTestCase testCase, SecurityTestConfig config) {
        super(testCase, config);
    }
}
