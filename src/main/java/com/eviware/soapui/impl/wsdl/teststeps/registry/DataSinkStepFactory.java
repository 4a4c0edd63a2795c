/*
 * Registers the WsdlDataSinkTestStep type under its TYPE constant and builds such steps from a
 * config.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Builds WsdlDataSinkTestStep steps (type "datasink").
 */
public class DataSinkStepFactory extends WsdlTestStepFactory
{
	public DataSinkStepFactory()
	{
		super( WsdlDataSinkTestStep.TYPE );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		// The forLoadTest flag goes to the step unchanged.
		return new WsdlDataSinkTestStep( testCase, config, forLoadTest );
	}

	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		// A new step's config holds just type and name, with no content element set here.
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( WsdlDataSinkTestStep.TYPE );
		config.setName( name );
		return config;
	}
}
