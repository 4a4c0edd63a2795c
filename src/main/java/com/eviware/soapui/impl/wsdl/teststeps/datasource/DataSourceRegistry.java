package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataConfigurationConfig;

/**
 * The DataSource types: a CSV file, a JDBC query and a grid of rows kept in the step.
 */
public class DataSourceRegistry
{
	private static final DataSourceRegistry instance = new DataSourceRegistry();

	public static DataSourceRegistry get()
	{
		return instance;
	}

	public String[] getTypes()
	{
		return new String[] { FileDataSource.TYPE, JdbcDataSource.TYPE, GridDataSource.TYPE };
	}

	public DataSource build( String type, DataConfigurationConfig config )
	{
		DataSource source = FileDataSource.TYPE.equals( type ) ? new FileDataSource() : JdbcDataSource.TYPE
				.equals( type ) ? new JdbcDataSource() : GridDataSource.TYPE.equals( type ) ? new GridDataSource() : null;
		if( source != null )
			source.init( config );
		return source;
	}
}
