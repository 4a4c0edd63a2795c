// Stand-in for the platform's JDBC request test step: a step whose request is a database query.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public abstract class JdbcRequestTestStep extends WsdlTestStep {
    protected JdbcRequestTestStep(WsdlTestCase testCase, TestStepConfig config, String icon) {
        super(testCase, config, icon);
    }

    public abstract TestRequest getJdbcRequest();
}
