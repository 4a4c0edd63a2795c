/*
 * Report of one test suite that hands script runs to the test suite itself.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.reporting.reports.AbstractModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * The report of one test suite.
 */
public class WsdlTestSuiteReport extends AbstractModelItemReport<WsdlTestSuitePro>
{
	public WsdlTestSuiteReport( WsdlTestSuitePro testSuite )
	{
		super( testSuite );
	}

	public Object runReportScript( StringToObjectMap params ) throws Exception
	{
		// The test suite gets this report with the parameters; call it before release, which
		// clears the model item.
		return getModelItem().runReportScript( this, params );
	}
}
