/*
 * Singleton that names the two sink types and builds a sink for a type name, calling init with the
 * given config. Any other name, null included, gives null, and nothing is initialised.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.config.DataConfigurationConfig;

/**
 * The DataSink types: a CSV file and a JDBC statement.
 */
public class DataSinkRegistry
{
	private static final DataSinkRegistry instance = new DataSinkRegistry();

	public static DataSinkRegistry get()
	{
		return instance;
	}

	public String[] getTypes()
	{
		return new String[] { FileDataSink.TYPE, JdbcDataSink.TYPE };
	}

	public DataSink build( String type, DataConfigurationConfig config )
	{
		DataSink sink = FileDataSink.TYPE.equals( type ) ? new FileDataSink() : JdbcDataSink.TYPE.equals( type ) ? new JdbcDataSink()
				: null;
		if( sink != null )
			sink.init( config );
		return sink;
	}
}
