/*
 * Collects the messages of each scan while the security test runs and turns them into report text.
 * The constructor subscribes to the test's run events, and release unsubscribes. beforeRun empties
 * the results, and afterSecurityScanRequest appends each message under its scan. getScans reads
 * the results, so only the latest run shows. The callbacks and getScans share this object's lock.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.config.CheckedParameterConfig;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.reports.AbstractModelItemReport;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.support.SecurityTestRunListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The report of one security test: it keeps the run log lines of each scan from the last run.
 */
public class SecurityTestCaseReport extends AbstractModelItemReport<ProSecurityTest> implements SecurityTestRunListener {
	/**
	 * Messages per scan from the current or latest run, in arrival order; only touched under this
	 * object's lock.
	 */
	private final Map<SecurityScan, List<String>> results = new HashMap<SecurityScan, List<String>>();

	public SecurityTestCaseReport(ProSecurityTest securityTest) {
		super(securityTest);
		securityTest.addSecurityTestRunListener(this);
	}

	/**
	 * Clearing at the start makes a scan with no message in this run show as "none".
	 */
	public synchronized void beforeRun(SecurityTestRunner testRunner, TestCaseRunContext runContext) {
		results.clear();
	}

	/**
	 * Results are kept after the run so getScans can still report them.
	 */
	public void afterRun(SecurityTestRunner testRunner, TestCaseRunContext runContext) {
	}

	public synchronized void afterSecurityScanRequest(SecurityTestRunner testRunner, SecurityScan scan, String message) {
		results.computeIfAbsent(scan, s -> new ArrayList<String>()).add(message);
	}

	/**
	 * Each scan in step order, named with its step, with its parameters and the lines of its last run.
	 */
	public synchronized Map<String, Object> getScans() {
		// A LinkedHashMap keeps insertion order, so entries follow the step order and then the
		// scan order within each step.
		Map<String, Object> scans = new LinkedHashMap<String, Object>();
		for (TestStep step : getModelItem().getTestCase().getTestStepList()) {
			for (AbstractSecurityScanWithProperties scan : getModelItem().getTestStepSecurityScans(step)) {
				StringBuilder text = new StringBuilder("Parameters:");
				for (CheckedParameterConfig parameter : scan.getParameterHolder().getParameterList()) {
					// A parameter labeled "user" with XPath "//a" adds " user (//a)".
					text.append(' ').append(parameter.getLabel()).append(" (").append(parameter.getXpath()).append(')');
				}
				List<String> lines = results.get(scan);
				// With lines "ok" and "fail" the text ends "; Last run: ok; fail". A scan with no
				// parameters and no messages gives "Parameters:; Last run: none".
				text.append("; Last run: ").append(lines == null ? "none" : String.join("; ", lines));
				// The value is the StringBuilder itself. Two scans of the same name on one step
				// share a key, so the later one replaces the earlier.
				scans.put(step.getName() + " / " + scan.getName(), text);
			}
		}
		return scans;
	}

	public void release() {
		// The listener must be removed before super.release, which nulls the model item this line
		// needs.
		getModelItem().removeSecurityTestRunListener(this);
		super.release();
	}
}
