package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.reporting.reports.AbstractModelItemReport;
import com.eviware.soapui.security.ProSecurityTest;

/**
 * The report of one security test.
 */
public class SecurityTestCaseReport extends AbstractModelItemReport<ProSecurityTest> {
	public SecurityTestCaseReport(ProSecurityTest securityTest) {
		super(securityTest);
	}
}
