/*
 * Collects every scan of the source scan's test step across all security tests of the test case
 * and offers the others in a list dialog. For each scan the user picks, it adds the source's
 * parameters through a SecurityParametersTableModel wrapped around that scan's parameter holder.
 */
package com.eviware.soapui.security.actions;

import com.eviware.soapui.config.CheckedParameterConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormOptionsField;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Copies the parameters of a scan to other scans of the same test step, in any security test of
 * its test case. Labels a target already has are skipped.
 */
public class CloneParametersAction extends AbstractAction {
	private final AbstractSecurityScanWithProperties securityScan;

	public CloneParametersAction(AbstractSecurityScanWithProperties securityScan) {
		this.securityScan = securityScan;
		putValue(SMALL_ICON, UISupport.createImageIcon("/clone_parameters.gif"));
		putValue(SHORT_DESCRIPTION, "Clones parameters to other scans of this test step");
	}

	public void actionPerformed(ActionEvent e) {
		List<AbstractSecurityScanWithProperties> targets = new ArrayList<AbstractSecurityScanWithProperties>();
		// getSecurityTestList is only on WsdlTestCase, so a test case of another type throws
		// ClassCastException here.
		for (SecurityTest securityTest : ((WsdlTestCase) securityScan.getTestStep().getTestCase()).getSecurityTestList()) {
			targets.addAll(securityTest.getTestStepSecurityScans(securityScan.getTestStep()));
		}
		// Takes the source scan out so it is not offered as its own target; equals decides which
		// entry goes.
		targets.remove(securityScan);
		// With no other scan on the step, no dialog is shown.
		if (targets.isEmpty()) {
			UISupport.showInfoMessage("No other scans of this test step");
			return;
		}
		XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Clone Parameters");
		builder.createForm("Targets").addList("Target Scans", "Scans to copy the parameters to").setOptions(
				targets.toArray());
		XFormDialog dialog = builder.buildDialog(builder.buildOkCancelHelpActions(null),
				"Copies the parameters of [" + securityScan.getName() + "]", null);
		// A cancelled dialog returns false and nothing is copied.
		if (!dialog.show()) {
			return;
		}
		// The selected options are the scan objects passed to setOptions, which is why the cast
		// holds.
		for (Object target : ((XFormOptionsField) dialog.getFormField("Target Scans")).getSelectedOptions()) {
			SecurityParametersTableModel model = new SecurityParametersTableModel(
					((AbstractSecurityScanWithProperties) target).getParameterHolder());
			// Parameters go in the source's order, each keeping its label, parameter name and
			// XPath.
			for (CheckedParameterConfig parameter : securityScan.getParameterHolder().getParameterList()) {
				model.addParameter(parameter.getLabel(), parameter.getParameterName(), parameter.getXpath());
			}
		}
	}
}
