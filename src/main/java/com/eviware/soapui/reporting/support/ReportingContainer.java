package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.XmlTemplatesConfig;

import java.util.List;

/**
 * The reporting part of a project: its report templates, XML templates and report parameters.
 */
public interface ReportingContainer
{
	List<ReportTemplate> getReportTemplates();

	void addReportTemplate( ReportTemplate template );

	void removeReportTemplate( ReportTemplate template );

	XmlTemplatesConfig getXmlTemplatesConfig();

	ReportParameters getReportParameters();

	void setReportSettings( ReportParameters parameters );

	void beforeSave();

	void release();
}
