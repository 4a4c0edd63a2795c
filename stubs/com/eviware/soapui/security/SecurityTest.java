// Stand-in for the platform's security test: a security test of a test case, kept in the test case config.
package com.eviware.soapui.security;

import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class SecurityTest extends AbstractWsdlModelItem<SecurityTestConfig> {
    private final WsdlTestCase testCase;

    public SecurityTest(WsdlTestCase testCase, SecurityTestConfig config) {
        super(config, testCase, "/securityTest.png");
        this.testCase = testCase;
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }
}
