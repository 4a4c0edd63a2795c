/*
 * Keeps the mail settings in a SendMailStepConfig read from the step's config. Each setting has a
 * getter that turns null into an empty string and a setter that fires a property-change event. On
 * run, the expanded values build a JavaMail session and message. The timeout is stored only in
 * milliseconds; the measure just changes how the get/set-in-measures pair scales it. run reports
 * any exception, from address parsing through connect and send, as a FAILED result rather than
 * throwing.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.SendMailStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain text mail over SMTP, with every field property-expanded. The login and password
 * are used when a login is given. The timeout is kept in milliseconds and shown in the chosen
 * measure (0 = milliseconds, 1 = seconds).
 */
public class SendMailTestStep extends WsdlTestStep
{
	public static final String TYPE = "sendmail";
	/**
	 * Upper bound for the stored timeout in milliseconds; 3600000 ms is one hour.
	 */
	private static final int MAX_TIMEOUT = 3600000;
	private SendMailStepConfig stepConfig;

	public SendMailTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, "/sendmail_step.png" );
		readConfig( config );
	}

	private void readConfig( TestStepConfig config )
	{
		stepConfig = contentConfig( config, SendMailStepConfig.type );
		// Defaults are written into the config itself, so a step saved without port or timeout
		// gets port 25 and a 10000 ms timeout stored on first load.
		if( !stepConfig.isSetPort() )
			stepConfig.setPort( "25" );
		if( !stepConfig.isSetTimeout() )
			stepConfig.setTimeout( 10000 );
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		// The config passed in on a move replaces the old one, so stepConfig must be read again or
		// it would still point at the previous config.
		readConfig( config );
	}

	private String value( String value )
	{
		// Stored fields may be unset; callers get an empty string instead of null.
		return value == null ? "" : value;
	}

	public String getSubject()
	{
		return value( stepConfig.getSubject() );
	}

	public void setSubject( String subject )
	{
		String old = getSubject();
		stepConfig.setSubject( subject );
		notifyPropertyChanged( "subject", old, subject );
	}

	public String getMessage()
	{
		return value( stepConfig.getMessage() );
	}

	public void setMessage( String message )
	{
		String old = getMessage();
		stepConfig.setMessage( message );
		notifyPropertyChanged( "message", old, message );
	}

	public String getServer()
	{
		return value( stepConfig.getServer() );
	}

	public void setServer( String server )
	{
		String old = getServer();
		stepConfig.setServer( server );
		notifyPropertyChanged( "server", old, server );
	}

	public String getPort()
	{
		return value( stepConfig.getPort() );
	}

	public void setPort( String port )
	{
		String old = getPort();
		stepConfig.setPort( port );
		notifyPropertyChanged( "port", old, port );
	}

	public String getLogin()
	{
		return value( stepConfig.getLogin() );
	}

	public void setLogin( String login )
	{
		String old = getLogin();
		stepConfig.setLogin( login );
		notifyPropertyChanged( "login", old, login );
	}

	public String getPassword()
	{
		return value( stepConfig.getPassword() );
	}

	public void setPassword( String password )
	{
		String old = getPassword();
		stepConfig.setPassword( password );
		notifyPropertyChanged( "password", old, password );
	}

	public String getMailTo()
	{
		return value( stepConfig.getMailTo() );
	}

	public void setMailTo( String mailTo )
	{
		String old = getMailTo();
		stepConfig.setMailTo( mailTo );
		notifyPropertyChanged( "mailTo", old, mailTo );
	}

	public String getMailFrom()
	{
		return value( stepConfig.getMailFrom() );
	}

	public void setMailFrom( String mailFrom )
	{
		String old = getMailFrom();
		stepConfig.setMailFrom( mailFrom );
		notifyPropertyChanged( "mailFrom", old, mailFrom );
	}

	public int getTimeout()
	{
		return stepConfig.getTimeout();
	}

	public int getMeasure()
	{
		return stepConfig.getMeasure();
	}

	public void setMeasure( int measure )
	{
		int old = getMeasure();
		stepConfig.setMeasure( measure );
		notifyPropertyChanged( "measure", old, measure );
	}

	public int getTimeoutInMeasures()
	{
		// Integer division drops the remainder: 2500 ms in seconds (measure 1) reads as 2.
		return getMeasure() == 1 ? getTimeout() / 1000 : getTimeout();
	}

	public void setTimeoutInMeasures( int timeout )
	{
		int old = getTimeout();
		// Seconds are scaled to milliseconds before the cap, so 5 in seconds stores 5000 and
		// anything above one hour stores 3600000; the event carries the capped value.
		stepConfig.setTimeout( Math.min( MAX_TIMEOUT, getMeasure() == 1 ? timeout * 1000 : timeout ) );
		notifyPropertyChanged( "timeout", old, getTimeout() );
	}

	public int getMaxTimeoutInMeasures()
	{
		return getMeasure() == 1 ? MAX_TIMEOUT / 1000 : MAX_TIMEOUT;
	}

	/**
	 * False when the timeout is given in seconds but is not a whole number of them.
	 */
	public boolean hasMeasureEnoughPrecision()
	{
		// For example 2500 ms with measure 1 gives 2500 % 1000 = 500, so false, since the seconds
		// view would show 2.
		return getMeasure() == 0 || getTimeout() % 1000 == 0;
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext context )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();
		try
		{
			Properties props = new Properties();
			props.put( "mail.smtp.host", PropertyExpander.expandProperties( context, getServer() ) );
			props.put( "mail.smtp.port", PropertyExpander.expandProperties( context, getPort() ) );
			// JavaMail reads both timeouts in milliseconds, the same unit the config keeps.
			props.put( "mail.smtp.connectiontimeout", String.valueOf( getTimeout() ) );
			props.put( "mail.smtp.timeout", String.valueOf( getTimeout() ) );
			String login = PropertyExpander.expandProperties( context, getLogin() );
			// Authentication is used only when the expanded login is non-empty; the password is
			// expanded only in that case.
			boolean auth = StringUtils.hasContent( login );
			props.put( "mail.smtp.auth", String.valueOf( auth ) );

			Session session = Session.getInstance( props );
			MimeMessage message = new MimeMessage( session );
			message.setFrom( new InternetAddress( PropertyExpander.expandProperties( context, getMailFrom() ) ) );
			// InternetAddress.parse accepts a comma-separated list, so mailTo may name several
			// recipients.
			message.setRecipients( Message.RecipientType.TO,
					InternetAddress.parse( PropertyExpander.expandProperties( context, getMailTo() ) ) );
			message.setSubject( PropertyExpander.expandProperties( context, getSubject() ) );
			message.setText( PropertyExpander.expandProperties( context, getMessage() ) );

			message.saveChanges();
			Transport transport = session.getTransport( "smtp" );
			// Host and port are read back from props so they match the expanded values; the port
			// is trimmed before parsing, and a non-numeric port raises NumberFormatException,
			// caught below as FAILED.
			transport.connect( props.getProperty( "mail.smtp.host" ), Integer.parseInt( props.getProperty( "mail.smtp.port" )
					.trim() ), auth ? login : null, auth ? PropertyExpander.expandProperties( context, getPassword() ) : null );
			try
			{
				transport.sendMessage( message, message.getAllRecipients() );
			}
			finally
			{
				// Closing in finally releases the connection even when sendMessage throws.
				transport.close();
			}

			result.addMessage( "Mail sent to [" + message.getAllRecipients()[0] + "]" );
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
}
