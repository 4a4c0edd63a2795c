/*
 * Works as the jump at the end of a data-driven loop. On each run it finds a DataSource step and
 * asks it through hasNext whether the current run has a row left; if so, it tells the runner to go
 * to the target step by name. Only the two step names are kept in its DataSourceLoopStepConfig,
 * and they are resolved to steps on every run. The step fails only when no DataSource step can be
 * found; an exhausted source still gives OK, so the test case continues.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.DataSourceLoopStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Sends the run back to the target step (by default the DataSource step itself) while its
 * DataSource step has rows left; then the run goes on past the loop.
 */
public class WsdlDataSourceLoopTestStep extends WsdlTestStep
{
	public static final String TYPE = "datasourceloop";
	private DataSourceLoopStepConfig stepConfig;

	public WsdlDataSourceLoopTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, "/datasource_loop_step.png" );
		readConfig( config );
	}

	private void readConfig( TestStepConfig config )
	{
		stepConfig = contentConfig( config, DataSourceLoopStepConfig.type );
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		readConfig( config );
	}

	public String getDataSourceStep()
	{
		return stepConfig.getDataSourceStep();
	}

	public void setDataSourceStep( String name )
	{
		String old = getDataSourceStep();
		stepConfig.setDataSourceStep( name );
		notifyPropertyChanged( "dataSourceStep", old, name );
	}

	public String getTargetStep()
	{
		return stepConfig.getTargetStep();
	}

	public void setTargetStep( String name )
	{
		String old = getTargetStep();
		stepConfig.setTargetStep( name );
		notifyPropertyChanged( "targetStep", old, name );
	}

	/**
	 * The named DataSource step, or the nearest one before this step when none is named.
	 */
	public WsdlDataSourceTestStep findDataSourceStep()
	{
		WsdlTestCase testCase = getTestCase();
		if( getDataSourceStep() != null )
		{
			WsdlTestStep step = testCase.getTestStepByName( getDataSourceStep() );
			// A name that matches a step of another type gives null, which run reports as missing.
			return step instanceof WsdlDataSourceTestStep ? ( WsdlDataSourceTestStep )step : null;
		}
		// With no name set, the search walks backwards from the step just before this one, so the
		// nearest earlier DataSource step wins; steps after this one are never picked.
		for( int c = testCase.getIndexOfTestStep( this ) - 1; c >= 0; c-- )
			if( testCase.getTestStepAt( c ) instanceof WsdlDataSourceTestStep )
				return ( WsdlDataSourceTestStep )testCase.getTestStepAt( c );
		return null;
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();
		WsdlDataSourceTestStep dataSourceStep = findDataSourceStep();
		if( dataSourceStep == null )
		{
			// With no name configured the message shows null, since getDataSourceStep returns the
			// raw config value.
			result.addMessage( "Missing DataSource step [" + getDataSourceStep() + "]" );
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
		}
		else
		{
			if( dataSourceStep.hasNext( testRunContext ) )
			{
				String target = getTargetStep() == null ? dataSourceStep.getName() : getTargetStep();
				result.addMessage( "Looping to [" + target + "]" );
				testRunner.gotoStepByName( target );
			}
			else
			{
				result.addMessage( "DataSource [" + dataSourceStep.getName() + "] has no more rows" );
			}
			result.setStatus( TestStepResult.TestStepStatus.OK );
		}
		result.stopTimer();
		return result;
	}
}
