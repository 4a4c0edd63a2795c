/*
 * Polls a property every 100 ms until it compares as configured with an expected value. The step
 * fails when the timeout runs out first and ends CANCELED when the run is cancelled or
 * interrupted. The scope label picks where readValue looks: a project's or test suite's
 * properties, a mock service, global, system or environment properties, or an expanded expression.
 * Compare method and timeout measure are stored as display labels and mapped back to the enums,
 * falling back to EQUALS and SECONDS on unknown text. The timeout number counts in the chosen
 * measure.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.PropertyWaitStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Polls a property of the chosen scope until it compares as asked with the given value; fails
 * when the timeout passes first. The scope is stored as the label shown in the editor.
 */
public class PropertyWaitTestStep extends WsdlTestStep
{
	public static final String TYPE = "propertywait";
	/**
	 * These labels are both shown and stored; readValue matches the stored scope against them by
	 * exact text.
	 */
	public static final String PROJECT_SCOPE = "Current Project Properties";
	public static final String TEST_SUITE_SCOPE = "TestSuite Properties";
	public static final String VIRT_SCOPE = "Virt Properties";
	public static final String GLOBAL_SCOPE = "Global Properties";
	public static final String SYSTEM_SCOPE = "System Properties";
	public static final String ENVIRONMENT_SCOPE = "Environment Properties";
	public static final String EXPANSION_SCOPE = "Use Properties Syntax";
	private PropertyWaitStepConfig stepConfig;

	public enum CompareMethod
	{
		EQUALS( "Equals" ), NOT_EQUALS( "Not equals" ), CONTAINS( "Contains" ), NOT_CONTAINS( "Not contains" ), EXISTS(
				"Exists" );

		private final String label;

		CompareMethod( String label )
		{
			this.label = label;
		}

		public String toString()
		{
			return label;
		}

		/**
		 * A null expected value compares as "". A null value (property not found) never equals and
		 * never contains, so NOT_EQUALS and NOT_CONTAINS pass on it. Every string contains "", so
		 * CONTAINS with an empty expected value matches any non-null value. EXISTS ignores the
		 * expected value.
		 */
		boolean matches( String value, String expected )
		{
			expected = expected == null ? "" : expected;
			switch( this )
			{
			case EQUALS :
				return expected.equals( value );
			case NOT_EQUALS :
				return !expected.equals( value );
			case CONTAINS :
				return value != null && value.contains( expected );
			case NOT_CONTAINS :
				return value == null || !value.contains( expected );
			default :
				return value != null;
			}
		}
	}

	public enum TimeoutMeasure
	{
		/**
		 * The factor is milliseconds per unit, e.g. 30 SECONDS is 30 * 1000 = 30000 ms in run.
		 */
		MILLISECONDS( "Milliseconds", 1 ), SECONDS( "Seconds", 1000 ), MINUTES( "Minutes", 60000 );

		private final String label;
		private final int factor;

		TimeoutMeasure( String label, int factor )
		{
			this.label = label;
			this.factor = factor;
		}

		public String toString()
		{
			return label;
		}
	}

	public PropertyWaitTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, "/propertywait_step.png" );
		readConfig( config );
	}

	private void readConfig( TestStepConfig config )
	{
		// Defaults are written into the config: project scope, Equals, and 60 Seconds.
		stepConfig = contentConfig( config, PropertyWaitStepConfig.type );
		if( !stepConfig.isSetScope() )
			stepConfig.setScope( PROJECT_SCOPE );
		if( !stepConfig.isSetCompareMethod() )
			stepConfig.setCompareMethod( CompareMethod.EQUALS.toString() );
		if( !stepConfig.isSetTimeoutMeasure() )
			stepConfig.setTimeoutMeasure( TimeoutMeasure.SECONDS.toString() );
		if( !stepConfig.isSetTimeout() )
			stepConfig.setTimeout( 60 );
	}

	/**
	 * A new config means every setting may differ, so the editor is told to refresh all
	 * ("generation").
	 */
	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		readConfig( config );
		notifyPropertyChanged( "generation", null, config );
	}

	private String value( String value )
	{
		// Turns unset config strings into "", so name comparisons and length checks don't meet
		// null.
		return value == null ? "" : value;
	}

	public String getScope()
	{
		return stepConfig.getScope();
	}

	public void setScope( String scope )
	{
		stepConfig.setScope( scope );
	}

	public String getPropertyName()
	{
		return value( stepConfig.getPropertyName() );
	}

	public void setPropertyName( String propertyName )
	{
		stepConfig.setPropertyName( propertyName );
	}

	public String getCompareMethodName()
	{
		return stepConfig.getCompareMethod();
	}

	public void setCompareMethodName( String compareMethod )
	{
		stepConfig.setCompareMethod( compareMethod );
	}

	public String getValueToCompare()
	{
		return value( stepConfig.getValueToCompare() );
	}

	public void setValueToCompare( String valueToCompare )
	{
		stepConfig.setValueToCompare( valueToCompare );
	}

	public String getTimeoutMeasureName()
	{
		return stepConfig.getTimeoutMeasure();
	}

	/**
	 * The timeout keeps its number; values above the new measure's maximum are cut to it.
	 */
	public void setTimeoutMeasureName( String timeoutMeasure )
	{
		stepConfig.setTimeoutMeasure( timeoutMeasure );
		if( getTimeout() > getMaxTimeout() )
			setTimeout( getMaxTimeout() );
	}

	public int getTimeout()
	{
		return stepConfig.getTimeout();
	}

	public void setTimeout( int timeout )
	{
		stepConfig.setTimeout( timeout );
	}

	/**
	 * One hour in the chosen measure.
	 */
	public int getMaxTimeout()
	{
		// Milliseconds give 3600000, Seconds 3600, Minutes 60.
		return 3600000 / getTimeoutMeasure().factor;
	}

	private TimeoutMeasure getTimeoutMeasure()
	{
		// Matches the stored label against each measure's label; unknown text counts as seconds.
		for( TimeoutMeasure measure : TimeoutMeasure.values() )
			if( measure.toString().equals( getTimeoutMeasureName() ) )
				return measure;
		return TimeoutMeasure.SECONDS;
	}

	private CompareMethod getCompareMethod()
	{
		// Unknown text counts as Equals, though the stored name is still shown in the timeout
		// message.
		for( CompareMethod method : CompareMethod.values() )
			if( method.toString().equals( getCompareMethodName() ) )
				return method;
		return CompareMethod.EQUALS;
	}

	public String getProjectName()
	{
		return value( stepConfig.getProjectName() );
	}

	public void setProjectName( String projectName )
	{
		stepConfig.setProjectName( projectName );
	}

	public String getTestSuiteName()
	{
		return value( stepConfig.getTestSuiteName() );
	}

	public void setTestSuiteName( String testSuiteName )
	{
		stepConfig.setTestSuiteName( testSuiteName );
	}

	public String getMockServiceName()
	{
		return value( stepConfig.getMockServiceName() );
	}

	public void setMockServiceName( String mockServiceName )
	{
		stepConfig.setMockServiceName( mockServiceName );
	}

	public String getMockOperationName()
	{
		return value( stepConfig.getMockOperationName() );
	}

	public void setMockOperationName( String mockOperationName )
	{
		stepConfig.setMockOperationName( mockOperationName );
	}

	public String getMockResponseName()
	{
		return value( stepConfig.getMockResponseName() );
	}

	public void setMockResponseName( String mockResponseName )
	{
		stepConfig.setMockResponseName( mockResponseName );
	}

	private WsdlProject getProject()
	{
		WsdlProject project = getTestCase().getTestSuite().getProject();
		// An empty or matching name means the project that owns this step. Otherwise the workspace
		// is searched by name, and the owning project is used when no project has that name.
		if( getProjectName().length() > 0 && !getProjectName().equals( project.getName() ) )
			for( Object other : project.getWorkspace().getProjectList() )
				if( other instanceof WsdlProject && getProjectName().equals( ( ( WsdlProject )other ).getName() ) )
					return ( WsdlProject )other;
		return project;
	}

	/**
	 * The current value of the watched property in its scope, or null if it can't be found.
	 */
	String readValue( TestCaseRunContext context )
	{
		String scope = getScope();
		String name = getPropertyName();
		TestPropertyHolder holder = null;
		// System and environment scopes return at once. The expansion scope, and any label not
		// listed, expands the property name as an expression. The other scopes find a holder
		// first.
		if( PROJECT_SCOPE.equals( scope ) )
			holder = getProject();
		else if( TEST_SUITE_SCOPE.equals( scope ) )
			holder = getProject().getTestSuiteByName( getTestSuiteName() );
		else if( VIRT_SCOPE.equals( scope ) )
		{
			// The loop does not stop at a match, so with duplicate mock service names the last one
			// wins.
			for( MockService service : getProject().getMockServiceList() )
				if( service.getName().equals( getMockServiceName() ) )
					holder = service;
		}
		else if( SYSTEM_SCOPE.equals( scope ) )
			return System.getProperty( name );
		else if( GLOBAL_SCOPE.equals( scope ) )
			holder = PropertyExpansionUtils.getGlobalProperties();
		else if( ENVIRONMENT_SCOPE.equals( scope ) )
			return System.getenv( name );
		else
			return PropertyExpander.expandProperties( context, name );
		// A missing test suite, mock service or project-level holder gives null, which only
		// NOT_EQUALS, NOT_CONTAINS and a failed EXISTS treat accordingly.
		return holder == null ? null : holder.getPropertyValue( name );
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext context )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();
		// Expanded once, so the expected value stays fixed for the whole wait, while the property
		// is re-read on each poll.
		String expected = PropertyExpander.expandProperties( context, getValueToCompare() );
		// The cast makes the product long before it is added, so a timeout stored above the
		// maximum can't overflow int: 90 Minutes gives 5400000 ms.
		long end = System.currentTimeMillis() + ( long )getTimeout() * getTimeoutMeasure().factor;
		try
		{
			while( true )
			{
				String value = readValue( context );
				// A match is checked before the deadline, so a zero timeout still reads the value
				// once and passes if it already matches.
				if( getCompareMethod().matches( value, expected ) )
				{
					result.addMessage( "Property [" + getPropertyName() + "] = [" + value + "]" );
					result.setStatus( TestStepResult.TestStepStatus.OK );
					break;
				}
				// The message shows the last value read and the expected value, for example:
				// Timeout: property [status] = [null], expected Equals [done].
				if( System.currentTimeMillis() >= end )
				{
					result.addMessage( "Timeout: property [" + getPropertyName() + "] = [" + value + "], expected "
							+ getCompareMethodName() + " [" + expected + "]" );
					result.setStatus( TestStepResult.TestStepStatus.FAILED );
					break;
				}
				// Cancellation is checked only after the deadline check, so a cancel noticed on
				// the last poll is reported as a timeout.
				if( testRunner != null && testRunner.getStatus() == TestRunner.Status.CANCELED )
				{
					result.setStatus( TestStepResult.TestStepStatus.CANCELED );
					break;
				}
				Thread.sleep( 100 );
			}
		}
		catch( InterruptedException e )
		{
			// Thread.sleep was interrupted; the step ends CANCELED with the exception as its
			// error.
			result.setError( e );
			result.setStatus( TestStepResult.TestStepStatus.CANCELED );
		}
		result.stopTimer();
		return result;
	}
}
