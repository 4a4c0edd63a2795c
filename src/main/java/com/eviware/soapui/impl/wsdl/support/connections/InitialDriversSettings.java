package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.config.DriversTypeConfig;

/**
 * The JDBC drivers offered before a user has configured any. Connection templates use the same
 * PASS_VALUE placeholder for the password as database connections do.
 */
public class InitialDriversSettings
{
	private static final String[][] DRIVERS = {
			{ "H2", "org.h2.Driver", "jdbc:h2:tcp://HOST:PORT/DB;USER=USER;PASSWORD=PASS_VALUE" },
			{ "MySQL", "com.mysql.jdbc.Driver", "jdbc:mysql://HOST:PORT/DB?user=USER&password=PASS_VALUE" },
			{ "PostgreSQL", "org.postgresql.Driver", "jdbc:postgresql://HOST:PORT/DB?user=USER&password=PASS_VALUE" },
			{ "Oracle", "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:USER/PASS_VALUE@HOST:PORT:SID" },
			{ "SQL Server", "com.microsoft.sqlserver.jdbc.SQLServerDriver",
					"jdbc:sqlserver://HOST:PORT;databaseName=DB;user=USER;password=PASS_VALUE" },
			{ "DB2", "com.ibm.db2.jcc.DB2Driver", "jdbc:db2://HOST:PORT/DB:user=USER;password=PASS_VALUE;" } };

	/**
	 * Returns a new config each time, so callers may change it freely.
	 */
	public static DriversTypeConfig populateDrivers()
	{
		DriversTypeConfig config = DriversTypeConfig.Factory.newInstance();
		for( String[] driver : DRIVERS )
		{
			DriversTypeConfig.Driver driverConfig = config.addNewDriver();
			driverConfig.setName( driver[0] );
			driverConfig.setDriverClass( driver[1] );
			driverConfig.setConnectionTemplate( driver[2] );
		}
		return config;
	}
}
