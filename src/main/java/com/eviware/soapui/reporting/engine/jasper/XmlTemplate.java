package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.XmlTemplatesTypeConfig;

/**
 * A named XML template of a project's reporting config; its value is the property's value.
 */
public class XmlTemplate
{
	private final XmlTemplatesTypeConfig config;

	public XmlTemplate( XmlTemplatesTypeConfig config )
	{
		this.config = config;
	}

	public String getValue()
	{
		return config.getProperty().getValue();
	}
}
