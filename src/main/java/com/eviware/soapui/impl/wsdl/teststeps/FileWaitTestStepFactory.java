/*
 * Registers the "filewait" type and builds FileWaitTestStep instances for it, either from an
 * existing config or from a bare new one.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;

/**
 * Builds FileWaitTestStep steps (type "filewait").
 */
public class FileWaitTestStepFactory extends WsdlTestStepFactory
{
	public FileWaitTestStepFactory()
	{
		super( FileWaitTestStep.TYPE );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new FileWaitTestStep( testCase, config, forLoadTest );
	}

	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		// The new config holds only the type and name; the step's readConfig fills in the defaults
		// when it is built.
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( FileWaitTestStep.TYPE );
		config.setName( name );
		return config;
	}
}
