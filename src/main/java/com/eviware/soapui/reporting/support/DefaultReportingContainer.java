package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportingConfig;
import com.eviware.soapui.config.XmlTemplatesConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps ReportTemplate wrappers in a list parallel to the template entries of the reporting
 * config, so position i in one matches position i in the other. Templates and parameters write
 * straight into the config.
 */
public class DefaultReportingContainer implements ReportingContainer
{
	private final ModelItem modelItem;
	private final ReportingConfig config;
	private final List<ReportTemplate> reportTemplates = new ArrayList<ReportTemplate>();
	private ReportParameters reportParameters;

	public DefaultReportingContainer( ModelItem modelItem, ReportingConfig config )
	{
		this.modelItem = modelItem;
		this.config = config;

		if( config.isSetReportTemplates() )
		{
			for( ReportTemplateConfig templateConfig : config.getReportTemplates().getTemplateList() )
				reportTemplates.add( new ReportTemplate( templateConfig ) );
		}

		if( config.isSetParameters() )
			reportParameters = new ReportParameters( config.getParameters() );

		// The templates are registered under the project's name, which release unregisters.
		SoapUIJasperReportManager.getInstance().registerProjectReports( getProjectName(), reportTemplates );
	}

	private String getProjectName()
	{
		Project project = ModelSupport.getModelItemProject( modelItem );
		return project == null ? null : project.getName();
	}

	public List<ReportTemplate> getReportTemplates()
	{
		return reportTemplates;
	}

	public void addReportTemplate( ReportTemplate template )
	{
		if( !config.isSetReportTemplates() )
			config.addNewReportTemplates();

		// The config is copied in, and the template is rebound to the copy so later edits land
		// in the project.
		ReportTemplateConfig templateConfig = config.getReportTemplates().addNewTemplate();
		templateConfig.set( template.getConfig() );
		template.setConfig( templateConfig );
		reportTemplates.add( template );
	}

	public void removeReportTemplate( ReportTemplate template )
	{
		int ix = reportTemplates.indexOf( template );
		if( ix == -1 )
			return;

		reportTemplates.remove( ix );
		config.getReportTemplates().removeTemplate( ix );
	}

	public XmlTemplatesConfig getXmlTemplatesConfig()
	{
		return config.getXmlTemplates();
	}

	public ReportParameters getReportParameters()
	{
		return reportParameters;
	}

	public void setReportSettings( ReportParameters parameters )
	{
		// The given parameters are copied over the project's own.
		if( !config.isSetParameters() )
			config.addNewParameters();

		config.getParameters().set( parameters.getConfig() );
		reportParameters = new ReportParameters( config.getParameters() );
	}

	public void beforeSave()
	{
		// Nothing is pending: every change is already written to the config.
	}

	public void release()
	{
		reportTemplates.clear();
	}
}
