/*
 * Registers the WsdlDataSourceTestStep type under its TYPE constant and builds such steps from a
 * saved or new config.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Builds WsdlDataSourceTestStep steps (type "datasource").
 */
public class DataSourceStepFactory extends WsdlTestStepFactory
{
	public DataSourceStepFactory()
	{
		super( WsdlDataSourceTestStep.TYPE );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		// The forLoadTest flag is handed to the step as given.
		return new WsdlDataSourceTestStep( testCase, config, forLoadTest );
	}

	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		// Only type and name are set on the new config, and no content element is created here.
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( WsdlDataSourceTestStep.TYPE );
		config.setName( name );
		return config;
	}
}
