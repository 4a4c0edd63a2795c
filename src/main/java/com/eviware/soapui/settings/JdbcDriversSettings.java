package com.eviware.soapui.settings;

/**
 * The JDBC drivers offered for test connections are kept as one driver list XML under DRIVERS.
 */
public interface JdbcDriversSettings
{
	public static final String DRIVERS = JdbcDriversSettings.class.getSimpleName() + "@" + "drivers";
}
