/*
 * Report of one load test that hands script runs to the load test itself.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.impl.wsdl.WsdlLoadTestPro;
import com.eviware.soapui.reporting.reports.AbstractModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * The report of one load test.
 */
public class WsdlLoadTestReport extends AbstractModelItemReport<WsdlLoadTestPro>
{
	public WsdlLoadTestReport( WsdlLoadTestPro loadTest )
	{
		super( loadTest );
	}

	public Object runReportScript( StringToObjectMap params ) throws Exception
	{
		// The load test gets this report as well as the parameters; after release the model item
		// is null, so this must run before release.
		return getModelItem().runReportScript( this, params );
	}
}
