package com.eviware.soapui.model;

import java.util.List;

/**
 * The named JDBC drivers that test connections can use, each with a driver class and a
 * connection string template.
 */
public interface TestJdbcDriverHolder
{
	public List<String> getDriverNames();

	public String getDriverClass( String driverName );

	public String getConnectionTemplate( String driverName );
}
