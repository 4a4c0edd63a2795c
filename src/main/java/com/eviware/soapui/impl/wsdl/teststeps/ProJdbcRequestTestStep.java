/*
 * Runs one SQL statement over JDBC. The step's own properties are its parameters: each is expanded
 * and bound to the matching :name through JdbcSupport.prepare. The connection string is expanded
 * too; the driver and query text are used as stored. A query's rows become XML in the form
 * Results/ResultSet/Row, and an update gives Results/UpdateCount. That text is kept as the
 * response, and listeners get a "response" change event after every run.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.JdbcRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToStringMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * Runs an SQL statement over JDBC. The step's properties are its parameters: each :name in the
 * SQL is bound to the expanded value of that property. Query rows become an XML response
 * (Results/ResultSet/Row with one element per column).
 */
public class ProJdbcRequestTestStep extends WsdlTestStep
{
	public static final String TYPE = "jdbc";
	private JdbcRequestStepConfig stepConfig;
	private String response;

	public ProJdbcRequestTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, "/jdbc_step.png" );
		readConfig( config );
	}

	private void readConfig( TestStepConfig config )
	{
		stepConfig = contentConfig( config, JdbcRequestStepConfig.type );
		// The properties element must exist before setPropertiesConfig, which stores the step's
		// parameters in it.
		if( !stepConfig.isSetProperties() )
			stepConfig.addNewProperties();
		setPropertiesConfig( stepConfig.getProperties() );
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		readConfig( config );
	}

	public String getDriver()
	{
		return stepConfig.getDriver();
	}

	public void setDriver( String driver )
	{
		stepConfig.setDriver( driver );
	}

	public String getConnectionString()
	{
		return stepConfig.getConnectionString();
	}

	public void setConnectionString( String connectionString )
	{
		stepConfig.setConnectionString( connectionString );
	}

	public String getQuery()
	{
		return stepConfig.getQuery();
	}

	public void setQuery( String query )
	{
		stepConfig.setQuery( query );
	}

	public int getQueryTimeout()
	{
		return stepConfig.getQueryTimeout();
	}

	public void setQueryTimeout( int seconds )
	{
		stepConfig.setQueryTimeout( seconds );
	}

	public int getMaxRows()
	{
		return stepConfig.getMaxRows();
	}

	public void setMaxRows( int maxRows )
	{
		stepConfig.setMaxRows( maxRows );
	}

	public String getResponseContent()
	{
		return response;
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext context )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();
		// Kept so the change event at the end carries the previous response.
		String old = response;
		try
		{
			StringToStringMap values = new StringToStringMap();
			// Every property is expanded in this run's context. JdbcSupport.prepare binds names
			// with no property as null.
			for( String name : getPropertyNames() )
				values.put( name, PropertyExpander.expandProperties( context, getPropertyValue( name ) ) );

			// The driver class is loaded only when a driver name is given; otherwise DriverManager
			// must already find one for the URL.
			Connection connection = JdbcSupport.connect( getDriver(),
					PropertyExpander.expandProperties( context, getConnectionString() ) );
			try
			{
				PreparedStatement statement = JdbcSupport.prepare( connection, getQuery(), values );
				// JDBC treats zero as no limit for both the timeout (seconds) and the row cap.
				statement.setQueryTimeout( getQueryTimeout() );
				statement.setMaxRows( getMaxRows() );
				XmlObject xml = XmlObject.Factory.newInstance();
				XmlCursor cursor = xml.newCursor();
				// Moves from the start of the empty document to its end, so Results becomes the
				// root element; beginElement leaves the cursor inside each new element.
				cursor.toNextToken();
				cursor.beginElement( "Results" );
				if( statement.execute() )
				{
					ResultSet resultSet = statement.getResultSet();
					ResultSetMetaData metaData = resultSet.getMetaData();
					cursor.beginElement( "ResultSet" );
					int row = 0;
					while( resultSet.next() )
					{
						cursor.beginElement( "Row" );
						// Row numbers start at 1 and the final count goes into the message.
						cursor.insertAttributeWithValue( "rowNumber", String.valueOf( ++row ) );
						for( int c = 1; c <= metaData.getColumnCount(); c++ )
						{
							String value = resultSet.getString( c );
							// Column labels are upper-cased into element names, and SQL NULL
							// becomes empty text. Two rows of id and name give Row rowNumber="1"
							// with ID and NAME children, then Row rowNumber="2".
							cursor.insertElementWithText( metaData.getColumnLabel( c ).toUpperCase(), value == null ? ""
									: value );
						}
						// Steps past the Row's end tag, so the next Row is a sibling and not a
						// child.
						cursor.toNextToken();
					}
					result.addMessage( "Read " + row + " rows" );
				}
				else
				{
					// execute returned false, so there is no result set; the update count is
					// recorded instead.
					cursor.insertElementWithText( "UpdateCount", String.valueOf( statement.getUpdateCount() ) );
					result.addMessage( "Updated " + statement.getUpdateCount() + " rows" );
				}
				cursor.dispose();
				response = xml.xmlText();
				statement.close();
			}
			finally
			{
				// In finally so the connection is closed whether the statement succeeds or throws.
				connection.close();
			}
			result.setStatus( TestStepResult.TestStepStatus.OK );
		}
		catch( Exception e )
		{
			// A failed run clears any previous response, so getResponseContent returns null until
			// the next successful run.
			response = null;
			result.setError( e );
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
		}
		// Sent on every run, success or failure, after the response is settled.
		notifyPropertyChanged( "response", old, response );
		result.stopTimer();
		return result;
	}
}
