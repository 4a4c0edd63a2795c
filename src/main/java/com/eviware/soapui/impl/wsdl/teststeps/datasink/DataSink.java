package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.config.DataConfigurationConfig;
import com.eviware.soapui.support.types.StringToStringMap;

import javax.swing.JComponent;

/**
 * Where a DataSink step writes its property values, one row per run.
 */
public interface DataSink
{
	String getType();

	JComponent getComponent();

	void init( DataConfigurationConfig config );

	void prepare() throws Exception;

	void write( String[] names, StringToStringMap values ) throws Exception;

	void finish();
}
