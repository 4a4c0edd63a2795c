package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;

import java.util.List;

/**
 * The project's report parameters: name/value properties read straight from the config.
 */
public class ReportParameters
{
	private final PropertiesTypeConfig config;

	public ReportParameters( PropertiesTypeConfig config )
	{
		this.config = config;
	}

	public PropertiesTypeConfig getConfig()
	{
		return config;
	}

	public List<PropertyConfig> getPropertyList()
	{
		return config.getPropertyList();
	}
}
