/*
 * Collects the step's property values, expanded against the run context, into its own result and
 * hands them with the property names to the configured DataSink. prepare and finish pass through
 * to the sink around a run, each doing nothing when no sink is set. run turns a missing sink or a
 * write error into a FAILED result.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.DataConfigurationConfig;
import com.eviware.soapui.config.DataSinkStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSinkRegistry;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToStringMap;

/**
 * Writes the expanded values of its properties to a DataSink (CSV file or JDBC) each time it runs.
 */
public class WsdlDataSinkTestStep extends AbstractDataTestStep<DataSink>
{
	public static final String TYPE = "datasink";

	public WsdlDataSinkTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, "/datasink_step.png", DataSinkStepConfig.type, "dataSink" );
	}

	@Override
	protected DataSink build( String type, DataConfigurationConfig configuration )
	{
		// The sink kind is chosen by its type string through the shared registry.
		return DataSinkRegistry.get().build( type, configuration );
	}

	public DataSink getDataSink()
	{
		return getData();
	}

	public DataSink setDataSink( String type )
	{
		return setData( type );
	}

	public void prepare( TestCaseRunner testRunner, TestCaseRunContext testRunContext ) throws Exception
	{
		if( getData() != null )
			getData().prepare();
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		DataSinkTestStepResult result = new DataSinkTestStepResult( this );
		result.startTimer();
		String[] names = getPropertyNames();
		// Values are expanded before the sink check, so the result holds them even when the step
		// then fails.
		for( String name : names )
			result.values.put( name, PropertyExpander.expandProperties( testRunContext, getPropertyValue( name ) ) );

		try
		{
			if( getData() == null )
				throw new Exception( "No DataSink configured" );
			// The names array is passed in the order returned by getPropertyNames.
			getData().write( names, result.values );
			result.setStatus( TestStepResult.TestStepStatus.OK );
		}
		catch( Exception e )
		{
			result.setError( e );
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
		}
		result.stopTimer();
		return result;
	}

	public void finish( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		if( getData() != null )
			getData().finish();
	}

	public static class DataSinkTestStepResult extends WsdlTestStepResult
	{
		/**
		 * Filled by run with expanded values keyed by property name; getValues returns this map
		 * itself, not a copy.
		 */
		private final StringToStringMap values = new StringToStringMap();

		public DataSinkTestStepResult( WsdlDataSinkTestStep step )
		{
			super( step );
		}

		public StringToStringMap getValues()
		{
			return values;
		}
	}
}
