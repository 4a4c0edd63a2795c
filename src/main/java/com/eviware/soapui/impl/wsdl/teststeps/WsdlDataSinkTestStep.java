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
public class WsdlDataSinkTestStep extends WsdlTestStep
{
	public static final String TYPE = "datasink";
	private DataSinkStepConfig stepConfig;
	private DataSink dataSink;

	public WsdlDataSinkTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, "/datasink_step.png" );
		readConfig( config );
	}

	private void readConfig( TestStepConfig config )
	{
		if( config.getConfig() == null )
			config.addNewConfig();
		stepConfig = ( DataSinkStepConfig )config.getConfig().changeType( DataSinkStepConfig.type );
		if( !stepConfig.isSetProperties() )
			stepConfig.addNewProperties();
		if( !stepConfig.isSetConfiguration() )
			stepConfig.addNewConfiguration();
		setPropertiesConfig( stepConfig.getProperties() );
		dataSink = stepConfig.getType() == null ? null : DataSinkRegistry.get().build( stepConfig.getType(),
				stepConfig.getConfiguration() );
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		readConfig( config );
	}

	public DataSink getDataSink()
	{
		return dataSink;
	}

	/**
	 * Switches to a sink of the given type; its settings start empty. The current sink is kept when
	 * it already has that type.
	 */
	public DataSink setDataSink( String type )
	{
		if( dataSink != null && dataSink.getType().equals( type ) )
			return dataSink;

		DataSink old = dataSink;
		stepConfig.setType( type );
		stepConfig.setConfiguration( DataConfigurationConfig.Factory.newInstance() );
		dataSink = DataSinkRegistry.get().build( type, stepConfig.getConfiguration() );
		notifyPropertyChanged( "dataSink", old, dataSink );
		return dataSink;
	}

	public void prepare( TestCaseRunner testRunner, TestCaseRunContext testRunContext ) throws Exception
	{
		if( dataSink != null )
			dataSink.prepare();
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		DataSinkTestStepResult result = new DataSinkTestStepResult( this );
		result.startTimer();
		String[] names = getPropertyNames();
		for( String name : names )
			result.values.put( name, PropertyExpander.expandProperties( testRunContext, getPropertyValue( name ) ) );

		try
		{
			if( dataSink == null )
				throw new Exception( "No DataSink configured" );
			dataSink.write( names, result.values );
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
		if( dataSink != null )
			dataSink.finish();
	}

	public static class DataSinkTestStepResult extends WsdlTestStepResult
	{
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
