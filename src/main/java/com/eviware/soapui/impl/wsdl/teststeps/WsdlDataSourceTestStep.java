/*
 * Keeps per-run state in three fields: the run context it was prepared for, the next row already
 * read, and the count of rows given out. When run sees a context it was not prepared for, it calls
 * prepare. prepare first calls finish to close the source and clear that state, then opens the
 * source for this context and reads one row into pending. Each later run copies pending into the
 * properties and reads the next one.
 */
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
public class WsdlDataSourceTestStep extends AbstractDataTestStep<DataSource>
{
	public static final String TYPE = "datasource";
	private TestCaseRunContext openContext;
	private String[] pending;
	private int rowCount;

	public WsdlDataSourceTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, "/datasource_step.png", DataSourceStepConfig.type, "dataSource" );
	}

	@Override
	protected DataSource build( String type, DataConfigurationConfig configuration )
	{
		return DataSourceRegistry.get().build( type, configuration );
	}

	public DataSource getDataSource()
	{
		return getData();
	}

	public DataSource setDataSource( String type )
	{
		return setData( type );
	}

	public void prepare( TestCaseRunner testRunner, TestCaseRunContext testRunContext ) throws Exception
	{
		finish( testRunner, testRunContext );
		if( getData() == null )
			throw new Exception( "No DataSource configured" );
		getData().prepare( testRunContext, getPropertyNames() );
		openContext = testRunContext;
		pending = getData().next();
	}

	/**
	 * Whether a row is left to read in this run.
	 */
	public boolean hasNext( TestCaseRunContext testRunContext )
	{
		// Comparing by identity makes a source prepared for an earlier run count as empty in a new
		// one.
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
				// Row values are taken by position, one per property name; a row shorter than the
				// names throws and the step fails.
				for( int c = 0; c < names.length; c++ )
					setPropertyValue( names[c], pending[c] );
				rowCount++ ;
				result.addMessage( "Read row " + rowCount );
				// Example with rows A and B: prepare holds A; run one writes A and reads B; run
				// two writes B and leaves pending null, so hasNext turns false.
				pending = getData().next();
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
		if( getData() != null )
			getData().finish();
		openContext = null;
		pending = null;
		rowCount = 0;
	}
}
