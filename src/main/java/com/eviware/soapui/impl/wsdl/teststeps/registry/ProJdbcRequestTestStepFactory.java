/*
 * Turns step configs of the JDBC request type into ProJdbcRequestTestStep objects;
 * createNewTestStep makes the starting config for a new step of this type, holding only its type
 * and name.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Builds ProJdbcRequestTestStep steps (type "jdbc").
 */
public class ProJdbcRequestTestStepFactory extends WsdlTestStepFactory
{
	public ProJdbcRequestTestStepFactory()
	{
		super( ProJdbcRequestTestStep.TYPE );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new ProJdbcRequestTestStep( testCase, config, forLoadTest );
	}

	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		// Uses the same TYPE the constructor hands to the superclass, so the new config carries
		// this factory's step type.
		config.setType( ProJdbcRequestTestStep.TYPE );
		config.setName( name );
		return config;
	}
}
