package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.support.StringUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Opens JDBC connections and prepares statements whose :name parameters are bound as statement
 * parameters, never pasted into the SQL text.
 */
public class JdbcSupport
{
	public static Connection connect( String driver, String connectionString ) throws SQLException
	{
		if( StringUtils.hasContent( driver ) )
		{
			try
			{
				Class.forName( driver.trim() );
			}
			catch( ClassNotFoundException e )
			{
				throw new SQLException( "Missing JDBC driver [" + driver + "]", e );
			}
		}
		return DriverManager.getConnection( connectionString.trim() );
	}

	/**
	 * Replaces each :name outside quotes by ? and binds the value of that name; a name without
	 * a value is bound as null.
	 */
	public static PreparedStatement prepare( Connection connection, String sql, Map<String, String> values )
			throws SQLException
	{
		StringBuilder buf = new StringBuilder();
		List<String> names = new ArrayList<String>();
		char quote = 0;
		for( int c = 0; c < sql.length(); c++ )
		{
			char ch = sql.charAt( c );
			if( quote != 0 )
			{
				if( ch == quote )
					quote = 0;
			}
			else if( ch == '\'' || ch == '"' )
				quote = ch;
			else if( ch == ':' && c + 1 < sql.length() && Character.isJavaIdentifierStart( sql.charAt( c + 1 ) )
					&& ( c == 0 || sql.charAt( c - 1 ) != ':' ) )
			{
				int end = c + 1;
				while( end < sql.length() && Character.isJavaIdentifierPart( sql.charAt( end ) ) )
					end++ ;
				names.add( sql.substring( c + 1, end ) );
				buf.append( '?' );
				c = end - 1;
				continue;
			}
			buf.append( ch );
		}

		PreparedStatement statement = connection.prepareStatement( buf.toString() );
		for( int c = 0; c < names.size(); c++ )
			statement.setString( c + 1, values.get( names.get( c ) ) );
		return statement;
	}
}
