package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportTemplatesConfig;
import com.eviware.soapui.config.ReportingConfig;
import com.eviware.soapui.config.XmlTemplatesConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.support.ReportTemplate;

import org.apache.xmlbeans.XmlException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide keeper of report templates. It holds the templates of each open project by project
 * name, and reads and deletes the report files of composite projects. A composite project folder
 * keeps one file per report template in "reports/<name>.xml" (a template element) and its XML
 * templates in "reports/xmlTemplates.xml" (an xmlTemplates element).
 */
public class SoapUIJasperReportManager
{
	public static final String REPORTS_DIR = "reports";
	public static final String XML_TEMPLATES_FILE = "xmlTemplates.xml";

	private static SoapUIJasperReportManager instance;

	private final Map<String, List<ReportTemplate>> projectReports = new HashMap<String, List<ReportTemplate>>();

	public static synchronized SoapUIJasperReportManager getInstance()
	{
		if( instance == null )
			instance = new SoapUIJasperReportManager();

		return instance;
	}

	public synchronized void registerProjectReports( String projectName, List<ReportTemplate> reports )
	{
		projectReports.put( projectName, reports );
	}

	public synchronized void removeProjectReports( String projectName )
	{
		projectReports.remove( projectName );
	}

	/**
	 * Merges the report files of the composite folder into the reporting config. A file replaces
	 * the entry of the same name; other entries are kept.
	 */
	public void loadCompositeReportsAndTemplates( WsdlProjectPro project, ProjectConfig config ) throws XmlException, IOException
	{
		File dir = new File( project.getPath(), REPORTS_DIR );
		if( !dir.isDirectory() )
			return;

		if( !config.isSetReporting() )
			config.addNewReporting();
		ReportingConfig reporting = config.getReporting();

		File[] files = dir.listFiles();
		for( File file : files )
		{
			if( !file.isFile() || !file.getName().endsWith( ".xml" ) )
				continue;

			if( file.getName().equals( XML_TEMPLATES_FILE ) )
			{
				if( !reporting.isSetXmlTemplates() )
					reporting.addNewXmlTemplates();
				XmlTemplatesConfig xmlTemplates = reporting.getXmlTemplates();

				// The file's root element is parsed as the child of a reporting element.
				for( XmlTemplatesTypeConfig template : ReportingConfig.Factory.parse( file ).getXmlTemplates().getTemplatesList() )
				{
					String name = template.getProperty().getName();
					for( int c = xmlTemplates.sizeOfTemplatesArray() - 1; c >= 0; c-- )
					{
						if( name.equals( xmlTemplates.getTemplatesArray( c ).getProperty().getName() ) )
							xmlTemplates.removeTemplates( c );
					}
					xmlTemplates.addNewTemplates().set( template );
				}
			}
			else
			{
				if( !reporting.isSetReportTemplates() )
					reporting.addNewReportTemplates();

				// The file's root element is parsed as the child of a reportTemplates element.
				for( ReportTemplateConfig template : ReportTemplatesConfig.Factory.parse( file ).getTemplateList() )
				{
					for( int c = reporting.getReportTemplates().sizeOfTemplateArray() - 1; c >= 0; c-- )
					{
						if( template.getName().equals( reporting.getReportTemplates().getTemplateArray( c ).getName() ) )
							reporting.getReportTemplates().removeTemplate( c );
					}
					reporting.getReportTemplates().addNewTemplate().set( template );
				}
			}
		}
	}

	/**
	 * Deletes the file of the report in the composite project folder at path, if there is one.
	 */
	public void deleteCompositeReport( ReportTemplate report, String path )
	{
		File file = new File( new File( path, REPORTS_DIR ), report.getName() + ".xml" );
		if( file.exists() && !file.delete() )
			SoapUI.log.warn( "Failed to delete report file [" + file.getAbsolutePath() + "]" );
	}
}
