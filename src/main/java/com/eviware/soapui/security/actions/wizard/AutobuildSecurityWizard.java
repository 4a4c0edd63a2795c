/*
 * Asks for a name, creates a security test with it, and tries every registered scan type on every
 * test step. Each trial scan is filled by ParameterExtractor and kept only if it got at least one
 * parameter. The new test is then shown in its desktop panel.
 */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.registry.SecurityScanRegistry;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.support.ParameterExtractor;
import com.eviware.soapui.support.UISupport;

/**
 * Builds a new security test for a test case: every available scan type on every test step that
 * has extractable parameters.
 */
public class AutobuildSecurityWizard {
	public boolean invokeDialog(TestCase testCase, Object param) {
		String name = UISupport.prompt("Name of the new SecurityTest", "Generate Security Scans", "SecurityTest");
		// A cancelled prompt returns null; no security test is created and false is returned.
		if (name == null) {
			return false;
		}
		SecurityTest securityTest = ((WsdlTestCase) testCase).addNewSecurityTest(name);
		for (TestStep testStep : testCase.getTestStepList()) {
			for (String type : SecurityScanRegistry.getInstance().getAvailableSecurityScanTypes()) {
				// The scan is named by its type, so the scan names of one step are the type names.
				AbstractSecurityScanWithProperties scan = securityTest.addSecurityScan(testStep, type, type);
				ParameterExtractor.extract(testStep, new SecurityParametersTableModel(scan.getParameterHolder()));
				// Scans left without parameters are removed; 3 steps and 4 types try 12 scans, and
				// a step with no request-part properties keeps none.
				if (scan.getParameterHolder().sizeOfParameterArray() == 0) {
					securityTest.removeSecurityScan(scan);
				}
			}
		}
		UISupport.showDesktopPanel(securityTest);
		return true;
	}
}
