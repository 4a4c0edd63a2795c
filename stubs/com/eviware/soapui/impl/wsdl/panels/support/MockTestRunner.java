// Stand-in for the platform's mock test runner: lets scripts be tried outside a real test case run.
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;

import org.apache.log4j.Logger;

public class MockTestRunner implements TestCaseRunner {
    private final WsdlTestCase testCase;
    private final Logger log;

    public MockTestRunner(WsdlTestCase testCase) {
        this(testCase, Logger.getLogger(MockTestRunner.class));
    }

    public MockTestRunner(WsdlTestCase testCase, Logger log) {
        this.testCase = testCase;
        this.log = log;
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    public void cancel(String reason) {
        log.info("Cancelled: " + reason);
    }
}
