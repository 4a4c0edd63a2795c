/*
 * Report of one project that hands script runs to the project itself.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.reports.AbstractModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * The report of one project.
 */
public class WsdlProjectReport extends AbstractModelItemReport<WsdlProjectPro>
{
	public WsdlProjectReport( WsdlProjectPro project )
	{
		super( project );
	}

	public Object runReportScript( StringToObjectMap params ) throws Exception
	{
		// The project gets this report with the parameters; call it before release, which clears
		// the model item.
		return getModelItem().runReportScript( this, params );
	}
}
