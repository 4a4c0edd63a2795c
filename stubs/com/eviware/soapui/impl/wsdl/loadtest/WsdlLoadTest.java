// Stand-in for the platform's load test: a load test of a test case, kept in the test case config.
package com.eviware.soapui.impl.wsdl.loadtest;

import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class WsdlLoadTest extends AbstractWsdlModelItem<LoadTestConfig> {
    private final WsdlTestCase testCase;

    public WsdlLoadTest(WsdlTestCase testCase, LoadTestConfig config) {
        super(config, testCase, "/loadTest.png");
        this.testCase = testCase;
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }
}
