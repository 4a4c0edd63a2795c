/*
 * Waits until a file appears or, when so set, until it is gone. waitFor does the polling and is
 * shared with CreateAndWaitForRemoveFileTestStep. run expands the path, calls waitFor with the
 * configured timeout in milliseconds, and turns its answer into OK or FAILED. An interruption
 * while sleeping turns the step into CANCELED.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.FileWaitStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.io.File;

/**
 * Waits until a file exists (or, if so set, until it is gone); fails when the timeout in
 * milliseconds passes first.
 */
public class FileWaitTestStep extends WsdlTestStep
{
	public static final String TYPE = "filewait";
	private FileWaitStepConfig stepConfig;

	public FileWaitTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, "/filewait_step.png" );
		readConfig( config );
	}

	private void readConfig( TestStepConfig config )
	{
		stepConfig = contentConfig( config, FileWaitStepConfig.type );
		// Defaults are written into the config: wait for the file to exist, with a 60000 ms
		// timeout.
		if( !stepConfig.isSetWaitForExisting() )
			stepConfig.setWaitForExisting( true );
		if( !stepConfig.isSetTimeout() )
			stepConfig.setTimeout( 60000 );
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		readConfig( config );
	}

	public String getFilePath()
	{
		return stepConfig.getFilePath();
	}

	public void setFilePath( String filePath )
	{
		String old = getFilePath();
		stepConfig.setFilePath( filePath );
		// Listeners get the old and new path; the other setters here send no change event.
		notifyPropertyChanged( "filePath", old, filePath );
	}

	public boolean isWaitForExisting()
	{
		return stepConfig.getWaitForExisting();
	}

	public void setWaitForExisting( boolean waitForExisting )
	{
		stepConfig.setWaitForExisting( waitForExisting );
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
	 * Polls every 100 ms until the file exists (or is gone); false at the timeout or when the run
	 * is cancelled.
	 */
	static boolean waitFor( File file, boolean existing, long timeout, TestCaseRunner testRunner )
			throws InterruptedException
	{
		// A file already in the wanted state returns true at once, even with a zero timeout.
		// Otherwise the state is checked after each 100 ms sleep: with a 250 ms timeout, three
		// sleeps pass before the deadline check returns false. A null runner skips the cancel
		// check.
		long end = System.currentTimeMillis() + timeout;
		while( file.exists() != existing )
		{
			if( System.currentTimeMillis() >= end
					|| ( testRunner != null && testRunner.getStatus() == TestRunner.Status.CANCELED ) )
				return false;
			Thread.sleep( 100 );
		}
		return true;
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext context )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();
		try
		{
			// The path is property-expanded on each run.
			File file = new File( PropertyExpander.expandProperties( context, getFilePath() ) );
			String what = isWaitForExisting() ? "created" : "deleted";
			// A false answer here covers both the timeout and a cancelled run, and both produce
			// the "was not" message and FAILED.
			if( waitFor( file, isWaitForExisting(), getTimeout(), testRunner ) )
			{
				result.addMessage( "File [" + file + "] was " + what );
				result.setStatus( TestStepResult.TestStepStatus.OK );
			}
			else
			{
				result.addMessage( "File [" + file + "] was not " + what + " within " + getTimeout() + " ms" );
				result.setStatus( TestStepResult.TestStepStatus.FAILED );
			}
		}
		catch( InterruptedException e )
		{
			// Thread.sleep in waitFor was interrupted; this is the only path that gives CANCELED.
			result.setError( e );
			result.setStatus( TestStepResult.TestStepStatus.CANCELED );
		}
		result.stopTimer();
		return result;
	}
}
