/*
 * Ties the propertywait type id to its factory base, turning a stored TestStepConfig into a
 * PropertyWaitTestStep and making the first configuration for a newly added step.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;

/**
 * Builds PropertyWaitTestStep steps (type "propertywait").
 */
public class PropertyWaitTestStepFactory extends WsdlTestStepFactory
{
	public PropertyWaitTestStepFactory()
	{
		super( PropertyWaitTestStep.TYPE );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new PropertyWaitTestStep( testCase, config, forLoadTest );
	}

	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		// Only the type and name are set here, so the new config carries no step-specific content.
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( PropertyWaitTestStep.TYPE );
		config.setName( name );
		return config;
	}
}
