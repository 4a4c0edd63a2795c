package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.reporting.reports.AbstractModelItemReport;

/**
 * The report of one test suite.
 */
public class WsdlTestSuiteReport extends AbstractModelItemReport<WsdlTestSuitePro>
{
	public WsdlTestSuiteReport( WsdlTestSuitePro testSuite )
	{
		super( testSuite );
	}
}
