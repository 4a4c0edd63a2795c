/*
 * Registers the data generator step type and builds WsdlDataGeneratorTestStep objects, whose
 * constructor reads their generated properties from the config.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Builds WsdlDataGeneratorTestStep steps (type "datagen").
 */
public class DataGeneratorStepFactory extends WsdlTestStepFactory
{
	public DataGeneratorStepFactory()
	{
		super( WsdlDataGeneratorTestStep.TYPE );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new WsdlDataGeneratorTestStep( testCase, config, forLoadTest );
	}

	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		// Only type and name are set; the step's readConfig gets its DataGeneratorStepConfig
		// through contentConfig and starts with no properties.
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( WsdlDataGeneratorTestStep.TYPE );
		config.setName( name );
		return config;
	}
}
