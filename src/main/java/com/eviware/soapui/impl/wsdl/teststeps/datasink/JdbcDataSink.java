/*
 * Writes each row through a JDBC connection that is opened on the first write and kept across
 * writes. The SQL and its :name parameters go to JdbcSupport.prepare, and finish closes the
 * connection.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.teststeps.DataSettings;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcSupport;
import com.eviware.soapui.support.types.StringToStringMap;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Runs an SQL statement per write, with the property values bound to its :name parameters.
 */
public class JdbcDataSink extends DataSettings implements DataSink
{
	public static final String TYPE = "JDBC";
	private Connection connection;

	public JdbcDataSink()
	{
		super( TYPE, new String[][] { { "driver", "Driver", "" }, { "connection", "Connection String", "" },
				{ "sql", "SQL (:property parameters)", "", "area" } } );
	}

	public void prepare() throws Exception
	{
	}

	public void write( String[] names, StringToStringMap values ) throws Exception
	{
		// Connects lazily, so a sink that never writes never opens a connection, and later writes
		// reuse the first one.
		if( connection == null )
			connection = JdbcSupport.connect( get( "driver" ), get( "connection" ) );
		PreparedStatement statement = JdbcSupport.prepare( connection, get( "sql" ), values );
		try
		{
			// The statement is closed in the finally block even when executeUpdate throws, so
			// failing writes do not leave statements open.
			statement.executeUpdate();
		}
		finally
		{
			statement.close();
		}
	}

	public void finish()
	{
		try
		{
			// Errors on close are ignored, and the field is cleared anyway, so the next write
			// connects again.
			if( connection != null )
				connection.close();
		}
		catch( Exception e )
		{
		}
		connection = null;
	}
}
