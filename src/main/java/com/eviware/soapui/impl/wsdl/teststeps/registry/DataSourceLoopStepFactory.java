/*
 * Registers the WsdlDataSourceLoopTestStep type under its TYPE constant and builds such steps from
 * a saved or new config.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Builds WsdlDataSourceLoopTestStep steps (type "datasourceloop").
 */
public class DataSourceLoopStepFactory extends WsdlTestStepFactory
{
	public DataSourceLoopStepFactory()
	{
		super( WsdlDataSourceLoopTestStep.TYPE );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		// Passes the forLoadTest flag through to the step.
		return new WsdlDataSourceLoopTestStep( testCase, config, forLoadTest );
	}

	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		// The new config holds only type and name, with no content element added.
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( WsdlDataSourceLoopTestStep.TYPE );
		config.setName( name );
		return config;
	}
}
