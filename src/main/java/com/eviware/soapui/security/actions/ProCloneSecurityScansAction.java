/*
 * Offers the scans of one test step and the test case's other steps in a dialog. Each chosen scan
 * is then recreated on each chosen step inside this same security test, with its parameters and
 * failure pattern. setTestStep must be called before actionPerformed, which reads the step without
 * checking it.
 */
package com.eviware.soapui.security.actions;

import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormOptionsField;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Copies chosen scans of the current test step, with their parameters, to chosen other steps of
 * the security test's test case.
 */
public class ProCloneSecurityScansAction extends AbstractAction {
	private final SecurityTest securityTest;
	/**
	 * Set through setTestStep before each invocation; it selects both the scans offered and the
	 * step excluded from targets.
	 */
	private TestStep testStep;

	public ProCloneSecurityScansAction(SecurityTest securityTest) {
		this.securityTest = securityTest;
		putValue(SMALL_ICON, UISupport.createImageIcon("/clone_security_scans.gif"));
		putValue(SHORT_DESCRIPTION, "Clones security scans of the selected test step to other test steps");
	}

	public void setTestStep(TestStep testStep) {
		this.testStep = testStep;
	}

	public void actionPerformed(ActionEvent e) {
		List<AbstractSecurityScanWithProperties> scans = securityTest.getTestStepSecurityScans(testStep);
		// Copying the step list lets the current step be removed without touching the test case's
		// own list.
		List<TestStep> targets = new ArrayList<TestStep>(securityTest.getTestCase().getTestStepList());
		targets.remove(testStep);
		// Either list being empty ends the action before any dialog appears.
		if (scans.isEmpty() || targets.isEmpty()) {
			UISupport.showInfoMessage("Nothing to clone");
			return;
		}
		XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Clone SecurityScans");
		XForm form = builder.createForm("Clone");
		form.addList("Security Scans", "Scans to clone").setOptions(scans.toArray());
		form.addList("Target TestSteps", "Test steps to clone to").setOptions(targets.toArray());
		XFormDialog dialog = builder.buildDialog(builder.buildOkCancelHelpActions(null),
				"Clones scans of [" + testStep.getName() + "]", null);
		if (!dialog.show()) {
			return;
		}
		// Every chosen step gets every chosen scan: 2 scans and 3 steps add 6 new scans.
		for (Object target : ((XFormOptionsField) dialog.getFormField("Target TestSteps")).getSelectedOptions()) {
			for (Object scan : ((XFormOptionsField) dialog.getFormField("Security Scans")).getSelectedOptions()) {
				clone((AbstractSecurityScanWithProperties) scan, (TestStep) target);
			}
		}
	}

	private void clone(AbstractSecurityScanWithProperties scan, TestStep target) {
		// The copy has the source's type and name and is added to this action's security test,
		// even if the target step's scans also sit in other tests.
		AbstractSecurityScanWithProperties copy = securityTest.addSecurityScan(target,
				scan.getParameterHolder().getType(), scan.getName());
		// Replaces the copy's parameters with the source's parameters.
		copy.getParameterHolder().setParameterArray(scan.getParameterHolder().getParameterArray());
		// The failure pattern is copied only when the source sets one; otherwise the copy keeps
		// what addSecurityScan gave it.
		if (scan.getParameterHolder().isSetFailurePattern()) {
			copy.getParameterHolder().setFailurePattern(scan.getParameterHolder().getFailurePattern());
		}
	}
}
