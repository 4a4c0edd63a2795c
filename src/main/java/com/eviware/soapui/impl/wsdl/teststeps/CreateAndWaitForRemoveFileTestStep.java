/*
 * Writes a file and can then wait for it to be deleted. The folder, name and content are
 * property-expanded on each run. Creation fails when the file exists and overwriting is off. The
 * wait polls through FileWaitTestStep.waitFor, so the timeout is in milliseconds, and the step
 * fails if the file is still there when it runs out. Every setting is read from and written to the
 * step's config element.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.CreateFileStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Writes a file (property-expanded name and content) and, if asked, waits until something else
 * deletes it; the step fails when the timeout (in milliseconds) passes first.
 */
public class CreateAndWaitForRemoveFileTestStep extends WsdlTestStep
{
	public static final String TYPE = "createfile";
	/**
	 * The first name is the default written by readConfig; getTimePrecisionNames hands out a copy
	 * of this array.
	 */
	private static final String[] TIME_PRECISIONS = { "Seconds", "Milliseconds" };
	/**
	 * Upper bound for the timeout in milliseconds (3600000 ms is one hour), applied by setTimeout
	 * and reported by getMaxWaitingTimePeriod.
	 */
	private static final int MAX_WAITING_TIME = 3600000;
	private CreateFileStepConfig stepConfig;

	public CreateAndWaitForRemoveFileTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, "/createfile_step.png" );
		readConfig( config );
	}

	private void readConfig( TestStepConfig config )
	{
		// Missing settings are written into the config itself, so the defaults are saved with the
		// step: UTF-8 encoding, the first time precision, waiting on, and a timeout of 60000 ms.
		stepConfig = contentConfig( config, CreateFileStepConfig.type );
		if( !stepConfig.isSetFileEncoding() )
			stepConfig.setFileEncoding( "UTF-8" );
		if( !stepConfig.isSetTimePrecision() )
			stepConfig.setTimePrecision( TIME_PRECISIONS[0] );
		if( !stepConfig.isSetWaitForDeleting() )
			stepConfig.setWaitForDeleting( true );
		if( !stepConfig.isSetTimeout() )
			stepConfig.setTimeout( 60000 );
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		readConfig( config );
	}

	public String[] getTimePrecisionNames()
	{
		// A copy, so a caller changing the array can't change the shared constant.
		return TIME_PRECISIONS.clone();
	}

	public String getTimePrecision()
	{
		return stepConfig.getTimePrecision();
	}

	public void setTimePrecision( String timePrecision )
	{
		stepConfig.setTimePrecision( timePrecision );
	}

	public String getFolderPath()
	{
		return stepConfig.getFolderPath();
	}

	public void setFolderPath( String folderPath )
	{
		stepConfig.setFolderPath( folderPath );
	}

	public String getFileName()
	{
		return stepConfig.getFileName();
	}

	public void setFileName( String fileName )
	{
		stepConfig.setFileName( fileName );
	}

	public String getFileEncoding()
	{
		return stepConfig.getFileEncoding();
	}

	public void setFileEncoding( String fileEncoding )
	{
		stepConfig.setFileEncoding( fileEncoding );
	}

	public String getFileContent()
	{
		return stepConfig.getFileContent();
	}

	public void setFileContent( String fileContent )
	{
		stepConfig.setFileContent( fileContent );
	}

	public String[] getAvailableEncodings()
	{
		// The names come from the running JVM's charset map, in its sorted key order, so any of
		// them can be passed to the writer in run.
		return Charset.availableCharsets().keySet().toArray( new String[0] );
	}

	public boolean getOverwrite()
	{
		return stepConfig.getOverwrite();
	}

	public void setOverwrite( boolean overwrite )
	{
		stepConfig.setOverwrite( overwrite );
	}

	public boolean getWaitForDeleting()
	{
		return stepConfig.getWaitForDeleting();
	}

	public void setWaitForDeleting( boolean waitForDeleting )
	{
		stepConfig.setWaitForDeleting( waitForDeleting );
	}

	public int getTimeout()
	{
		return stepConfig.getTimeout();
	}

	public void setTimeout( int timeout )
	{
		// Larger values are cut to the cap, e.g. 5000000 is stored as 3600000; smaller ones,
		// including zero or negative, are stored as given.
		stepConfig.setTimeout( Math.min( timeout, MAX_WAITING_TIME ) );
	}

	public int getMaxWaitingTimePeriod()
	{
		return MAX_WAITING_TIME;
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext context )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();
		try
		{
			// Expanded on every run, so each run can target a different file.
			File file = new File( PropertyExpander.expandProperties( context, getFolderPath() ),
					PropertyExpander.expandProperties( context, getFileName() ) );
			// The exception is caught below, so an existing file fails the step without writing
			// anything.
			if( file.exists() && !getOverwrite() )
				throw new Exception( "File [" + file + "] already exists" );

			// FileOutputStream truncates an existing file when overwriting. An encoding name the
			// JVM does not know throws here and fails the step.
			Writer writer = new OutputStreamWriter( new FileOutputStream( file ), getFileEncoding() );
			try
			{
				String content = PropertyExpander.expandProperties( context, getFileContent() );
				// Content that is null after expansion gives an empty file rather than an error.
				writer.write( content == null ? "" : content );
			}
			finally
			{
				// Closing before the wait flushes the content, so whatever watches for the file
				// sees it complete before deleting it.
				writer.close();
			}
			result.addMessage( "Created file [" + file + "]" );

			if( getWaitForDeleting() )
			{
				// Passing false waits for the file to be absent. waitFor also returns false when
				// the run is cancelled, which leads to the same failure message.
				if( FileWaitTestStep.waitFor( file, false, getTimeout(), testRunner ) )
					result.addMessage( "File [" + file + "] was deleted" );
				else
					throw new Exception( "File [" + file + "] was not deleted within " + getTimeout() + " ms" );
			}
			result.setStatus( TestStepResult.TestStepStatus.OK );
		}
		catch( Exception e )
		{
			// Any exception, including an interrupted wait, fails the step and is kept as the
			// result's error.
			result.setError( e );
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
		}
		result.stopTimer();
		return result;
	}
}
