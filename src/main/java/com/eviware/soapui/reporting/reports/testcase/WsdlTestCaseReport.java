/*
 * Report of one test case that hands script runs to the test case itself.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.reporting.reports.AbstractModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * The report of one test case.
 */
public class WsdlTestCaseReport extends AbstractModelItemReport<WsdlTestCasePro>
{
	public WsdlTestCaseReport( WsdlTestCasePro testCase )
	{
		super( testCase );
	}

	public Object runReportScript( StringToObjectMap params ) throws Exception
	{
		// The test case gets this report with the parameters; call it before release, which clears
		// the model item.
		return getModelItem().runReportScript( this, params );
	}
}
