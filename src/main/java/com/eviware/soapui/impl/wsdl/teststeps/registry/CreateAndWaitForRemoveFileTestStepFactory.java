/*
 * Registers the CreateAndWaitForRemoveFileTestStep type under its TYPE constant and builds such
 * steps from a config.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Builds CreateAndWaitForRemoveFileTestStep steps (type "createfile").
 */
public class CreateAndWaitForRemoveFileTestStepFactory extends WsdlTestStepFactory
{
	public CreateAndWaitForRemoveFileTestStepFactory()
	{
		super( CreateAndWaitForRemoveFileTestStep.TYPE );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		// Passes the forLoadTest flag through to the step.
		return new CreateAndWaitForRemoveFileTestStep( testCase, config, forLoadTest );
	}

	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		// The new config holds only type and name, with no content element, so the step starts
		// from its own defaults.
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( CreateAndWaitForRemoveFileTestStep.TYPE );
		config.setName( name );
		return config;
	}
}
