/*
 * Runs the configured query once in prepare and hands back its rows one by one through next. Each
 * property gets a result column, chosen by a label that matches its name without regard to case,
 * or else by position. The :name parameters are filled from the run context's properties, and
 * finish closes the connection.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.teststeps.DataSettings;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcSupport;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.support.types.StringToStringMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Runs a query and reads its rows. A column whose label matches a property name fills it;
 * otherwise the columns fill the properties in order. :name parameters take values from the
 * run's context properties.
 */
public class JdbcDataSource extends DataSettings implements DataSource
{
	public static final String TYPE = "JDBC";
	private Connection connection;
	private ResultSet resultSet;
	/**
	 * For each property index, the 1-based JDBC column it reads, where 0 means no column and the
	 * property gets null.
	 */
	private int[] columns;

	public JdbcDataSource()
	{
		super( TYPE, new String[][] { { "driver", "Driver", "" }, { "connection", "Connection String", "" },
				{ "sql", "SQL Query", "", "area" } } );
	}

	public void prepare( TestCaseRunContext context, String[] names ) throws Exception
	{
		// Closes any earlier connection so a repeated prepare starts a fresh query.
		finish();
		connection = JdbcSupport.connect( get( "driver" ), PropertyExpander.expandProperties( context, get( "connection" ) ) );
		StringToStringMap params = new StringToStringMap();
		// Every context property is bound as text, and String.valueOf turns a null value into the
		// text "null".
		for( String name : context.getPropertyNames() )
			params.put( name, String.valueOf( context.getProperty( name ) ) );
		PreparedStatement statement = JdbcSupport.prepare( connection, get( "sql" ), params );
		resultSet = statement.executeQuery();

		ResultSetMetaData metaData = resultSet.getMetaData();
		columns = new int[names.length];
		for( int c = 0; c < names.length; c++ )
		{
			// Starts from position and then overrides by label, and the last matching label wins.
			// With names [id, name] and columns NAME, ID, columns becomes [2, 1]. With a third
			// name and no matching label, it gets 0.
			columns[c] = c < metaData.getColumnCount() ? c + 1 : 0;
			for( int i = 1; i <= metaData.getColumnCount(); i++ )
				if( metaData.getColumnLabel( i ).equalsIgnoreCase( names[c] ) )
					columns[c] = i;
		}
	}

	public String[] next() throws Exception
	{
		// Gives null before prepare, after finish, and once the result set is used up.
		if( resultSet == null || !resultSet.next() )
			return null;
		String[] row = new String[columns.length];
		for( int c = 0; c < columns.length; c++ )
			row[c] = columns[c] == 0 ? null : resultSet.getString( columns[c] );
		return row;
	}

	public void finish()
	{
		try
		{
			// Close errors are ignored, and both fields are cleared so next returns null until
			// prepare runs again.
			if( connection != null )
				connection.close();
		}
		catch( Exception e )
		{
		}
		connection = null;
		resultSet = null;
	}
}
