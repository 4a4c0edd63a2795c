/*
 * Opens database connections by name for Groovy scripts, looking them up in the connection store
 * of the project that owns the context's model item. Each public method first stores that project
 * in a field. getConnectionContainer then reads the field to choose between the active
 * environment's store and the project's own. getGroovySql builds a Groovy Sql object itself, while
 * getJdbcConnection hands the stored values to JdbcUtils.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.jdbc.JdbcUtils;

import groovy.sql.Sql;

import java.sql.Connection;
import java.util.regex.Matcher;

public class GroovyUtilsPro extends GroovyUtils
{
	/**
	 * Set at the start of each public call; getConnectionContainer dereferences it, so it must run
	 * only after one of those assignments.
	 */
	private WsdlProjectPro project;

	public GroovyUtilsPro( PropertyExpansionContext context )
	{
		super( context );
	}

	public Sql getGroovySql( final String connectionName ) throws Exception
	{
		// The owning project is cast to WsdlProjectPro, so a project of any other type makes this
		// throw ClassCastException.
		project = ( ( WsdlProjectPro )ModelSupport.getModelItemProject( context.getModelItem() ) );
		final DatabaseConnection connection = getConnectionContainer().getDatabaseConnectionByName( connectionName );
		final String driver = connection.getDriver();
		// the password is inserted literally, so regex replacement characters in it must be quoted
		final String connStr = connection.getConnectionString().replaceFirst( "PASS_VALUE",
				Matcher.quoteReplacement( connection.getPassword() ) );
		// Checked before property expansion, so this rejects only values that are stored empty.
		if( StringUtils.isNullOrEmpty( driver ) || StringUtils.isNullOrEmpty( connStr ) )
		{
			throw new Exception( "Driver or Connection String are empty for selected DBConnection" );
		}
		final String driverResolved = PropertyExpander.expandProperties( context, driver ).trim();
		final String connectionResolved = PropertyExpander.expandProperties( context, connStr ).trim();
		// Groovy's Sql.newInstance takes the URL first and the driver class name second.
		return Sql.newInstance( connectionResolved, driverResolved );
	}

	public Connection getJdbcConnection( String connectionName ) throws Exception
	{
		project = ( ( WsdlProjectPro )ModelSupport.getModelItemProject( context.getModelItem() ) );
		final DatabaseConnection databaseConnection = getConnectionContainer().getDatabaseConnectionByName(
				connectionName );
		// Unlike getGroovySql, this passes the stored connection string and password as separate
		// arguments, unexpanded, and makes no emptiness check here.
		return JdbcUtils.initConnection( context, databaseConnection.getDriver(),
				databaseConnection.getConnectionString(), databaseConnection.getPassword() );
	}

	private DefaultDatabaseConnectionContainer getConnectionContainer()
	{
		DefaultDatabaseConnectionContainer container;
		// In environment mode the store comes from the active environment, cast to
		// EnvironmentImpl; otherwise it comes from the project itself.
		if( project.isEnvironmentMode() )
		{
			container = ( ( EnvironmentImpl )project.getActiveEnvironment() ).getDatabaseConnectionContainer();
		}
		else
		{
			container = project.getDatabaseConnectionContainer();
		}
		return container;
	}
}
