package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.reporting.reports.AbstractModelItemReport;

/**
 * The report of one test case.
 */
public class WsdlTestCaseReport extends AbstractModelItemReport<WsdlTestCasePro>
{
	public WsdlTestCaseReport( WsdlTestCasePro testCase )
	{
		super( testCase );
	}
}
