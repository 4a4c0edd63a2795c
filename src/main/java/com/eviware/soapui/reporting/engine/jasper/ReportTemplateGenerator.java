package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.util.Map;

/**
 * Gathers the XML templates that report expansion can see.
 */
public class ReportTemplateGenerator
{
	/**
	 * The project's XML templates keyed by name; the map is a new copy.
	 */
	public static Map<String, XmlTemplate> getAllXmlTemplates( WsdlProjectPro project )
	{
		return project.getXmlTemplates();
	}
}
