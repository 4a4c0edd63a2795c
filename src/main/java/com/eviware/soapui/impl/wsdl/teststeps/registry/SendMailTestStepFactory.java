/*
 * Turns step configs of the send-mail type into SendMailTestStep objects; createNewTestStep makes
 * the starting config for a new step of this type, holding only its type and name.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Builds SendMailTestStep steps (type "sendmail").
 */
public class SendMailTestStepFactory extends WsdlTestStepFactory
{
	public SendMailTestStepFactory()
	{
		super( SendMailTestStep.TYPE );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new SendMailTestStep( testCase, config, forLoadTest );
	}

	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		// Uses the same TYPE the constructor hands to the superclass, so the new config carries
		// this factory's step type.
		config.setType( SendMailTestStep.TYPE );
		config.setName( name );
		return config;
	}
}
