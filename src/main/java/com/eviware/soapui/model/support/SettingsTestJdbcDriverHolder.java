package com.eviware.soapui.model.support;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.DriversTypeConfig;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.JdbcDriversSettings;
import com.eviware.soapui.support.StringUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Drivers are read from the driver list stored in settings when the holder is made, and written
 * back only by saveTo.
 */
public class SettingsTestJdbcDriverHolder implements TestJdbcDriverHolder
{
	private final Map<String, String[]> drivers = new LinkedHashMap<String, String[]>();
	private final String settingId;

	/**
	 * The list is read from, and saved to, the setting settingId; null means JdbcDriversSettings.DRIVERS.
	 */
	public SettingsTestJdbcDriverHolder( Settings settings, String settingId )
	{
		this.settingId = settingId == null ? JdbcDriversSettings.DRIVERS : settingId;
		String xml = settings.getString( this.settingId, null );
		if( StringUtils.hasContent( xml ) )
		{
			try
			{
				addDefaultInitialDrivers( DriversTypeConfig.Factory.parse( xml ) );
			}
			catch( Exception e )
			{
				SoapUI.logError( e, "Failed to read JDBC drivers from settings" );
			}
		}
	}

	/**
	 * Reads a properties file where NAME.class holds the driver class of driver NAME and NAME.url
	 * its connection template. Drivers already held under the same name are replaced.
	 */
	public void addDriversFromFile( String fileName )
	{
		Properties properties = new Properties();
		try
		{
			InputStream in = new FileInputStream( fileName );
			try
			{
				properties.load( in );
			}
			finally
			{
				in.close();
			}
		}
		catch( Exception e )
		{
			SoapUI.logError( e, "Failed to read JDBC drivers from " + fileName );
			return;
		}

		for( String key : properties.stringPropertyNames() )
		{
			if( key.endsWith( ".class" ) )
			{
				String name = key.substring( 0, key.length() - ".class".length() );
				addDriver( name, properties.getProperty( key ), properties.getProperty( name + ".url", "" ) );
			}
		}
	}

	/**
	 * Adds every driver of the list, replacing held drivers of the same name.
	 */
	public void addDefaultInitialDrivers( DriversTypeConfig driversConfig )
	{
		for( DriversTypeConfig.Driver driver : driversConfig.getDriverList() )
		{
			addDriver( driver.getName(), driver.getDriverClass(), driver.getConnectionTemplate() );
		}
	}

	private synchronized void addDriver( String name, String driverClass, String connectionTemplate )
	{
		drivers.put( name, new String[] { driverClass, connectionTemplate } );
	}

	/**
	 * Changes only this holder; the stored list stays as it is until saveTo.
	 */
	@Deprecated
	public synchronized void removeDriver( String driverName )
	{
		drivers.remove( driverName );
	}

	/**
	 * Returns a copy, so drivers can be removed while walking it.
	 */
	public synchronized List<String> getDriverNames()
	{
		return new ArrayList<String>( drivers.keySet() );
	}

	public synchronized String getDriverClass( String driverName )
	{
		String[] driver = drivers.get( driverName );
		return driver == null ? null : driver[0];
	}

	public synchronized String getConnectionTemplate( String driverName )
	{
		String[] driver = drivers.get( driverName );
		return driver == null ? null : driver[1];
	}

	public synchronized void saveTo( Settings settings )
	{
		DriversTypeConfig config = DriversTypeConfig.Factory.newInstance();
		for( Map.Entry<String, String[]> entry : drivers.entrySet() )
		{
			DriversTypeConfig.Driver driver = config.addNewDriver();
			driver.setName( entry.getKey() );
			driver.setDriverClass( entry.getValue()[0] );
			driver.setConnectionTemplate( entry.getValue()[1] );
		}
		settings.setString( settingId, config.toString() );
	}
}
