package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.reports.AbstractModelItemReport;

/**
 * The report of one project.
 */
public class WsdlProjectReport extends AbstractModelItemReport<WsdlProjectPro>
{
	public WsdlProjectReport( WsdlProjectPro project )
	{
		super( project );
	}
}
