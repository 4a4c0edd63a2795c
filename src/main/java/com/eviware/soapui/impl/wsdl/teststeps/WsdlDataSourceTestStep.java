package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.DataConfigurationConfig;
import com.eviware.soapui.config.DataSourceStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Reads one row of its DataSource into its properties each time it runs. It reads one row ahead,
 * so a DataSource Loop can tell whether another row is left.
 */
public class WsdlDataSourceTestStep extends WsdlTestStep
{
	public static final String TYPE = "datasource";
	private DataSourceStepConfig stepConfig;
	private DataSource dataSource;
	private TestCaseRunContext openContext;
	private String[] pending;
	private int rowCount;

	public WsdlDataSourceTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, "/datasource_step.png" );
		readConfig( config );
	}

	private void readConfig( TestStepConfig config )
	{
		if( config.getConfig() == null )
			config.addNewConfig();
		stepConfig = ( DataSourceStepConfig )config.getConfig().changeType( DataSourceStepConfig.type );
		if( !stepConfig.isSetProperties() )
			stepConfig.addNewProperties();
		if( !stepConfig.isSetConfiguration() )
			stepConfig.addNewConfiguration();
		setPropertiesConfig( stepConfig.getProperties() );
		dataSource = stepConfig.getType() == null ? null : DataSourceRegistry.get().build( stepConfig.getType(),
				stepConfig.getConfiguration() );
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		readConfig( config );
	}

	public DataSource getDataSource()
	{
		return dataSource;
	}

	/**
	 * Switches to a source of the given type with empty settings; the current source is kept when it
	 * already has that type.
	 */
	public DataSource setDataSource( String type )
	{
		if( dataSource != null && dataSource.getType().equals( type ) )
			return dataSource;

		DataSource old = dataSource;
		stepConfig.setType( type );
		stepConfig.setConfiguration( DataConfigurationConfig.Factory.newInstance() );
		dataSource = DataSourceRegistry.get().build( type, stepConfig.getConfiguration() );
		notifyPropertyChanged( "dataSource", old, dataSource );
		return dataSource;
	}

	public void prepare( TestCaseRunner testRunner, TestCaseRunContext testRunContext ) throws Exception
	{
		finish( testRunner, testRunContext );
		if( dataSource == null )
			throw new Exception( "No DataSource configured" );
		dataSource.prepare( testRunContext, getPropertyNames() );
		openContext = testRunContext;
		pending = dataSource.next();
	}

	/**
	 * Whether a row is left to read in this run.
	 */
	public boolean hasNext( TestCaseRunContext testRunContext )
	{
		return openContext == testRunContext && pending != null;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();
		try
		{
			if( openContext != testRunContext )
				prepare( testRunner, testRunContext );

			if( pending == null )
			{
				result.addMessage( "No more rows in DataSource" );
			}
			else
			{
				String[] names = getPropertyNames();
				for( int c = 0; c < names.length; c++ )
					setPropertyValue( names[c], pending[c] );
				rowCount++ ;
				result.addMessage( "Read row " + rowCount );
				pending = dataSource.next();
			}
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
		if( dataSource != null )
			dataSource.finish();
		openContext = null;
		pending = null;
		rowCount = 0;
	}
}
