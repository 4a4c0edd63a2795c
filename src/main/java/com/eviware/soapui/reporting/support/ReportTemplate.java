package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportTemplateConfig;

/**
 * A named report template kept as text in the project's reporting config.
 */
public class ReportTemplate
{
	private ReportTemplateConfig config;

	public ReportTemplate( ReportTemplateConfig config )
	{
		this.config = config;
	}

	public ReportTemplateConfig getConfig()
	{
		return config;
	}

	// Rebinds the template to its copy once a container has taken it in.
	void setConfig( ReportTemplateConfig config )
	{
		this.config = config;
	}

	public String getName()
	{
		return config.getName();
	}
}
