/*
 * Extends the security test's tree of test steps and scans with one clone-scans action, shown on
 * the left toolbar and in both the test-step and scan popup menus. The action is created in
 * initToolbarLeft, then pointed at a test step and enabled or disabled whenever a step node or a
 * scan node is selected; while the security test runs, step selection leaves it untouched.
 */
package com.eviware.soapui.security.panels;

import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.actions.ProCloneSecurityScansAction;
import com.eviware.soapui.security.log.JSecurityTestRunLog;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import javax.swing.tree.DefaultMutableTreeNode;

public class ProJSecurityTestTestStepList extends JSecurityTestTestStepList {

	/**
	 * The field has no initializer, so a value assigned while the superclass constructor runs is
	 * kept rather than reset to null afterwards.
	 */
	private ProCloneSecurityScansAction cloneSecurityScansAction;

	public ProJSecurityTestTestStepList(SecurityTest securityTest, JSecurityTestRunLog securityTestLog) {
		super(securityTest, securityTestLog);
		// The action must already exist here, which relies on initToolbarLeft having run during
		// super(...).
		this.getSecurityScanPopUp().add(cloneSecurityScansAction);
	}

	@Override
	protected void initToolbarLeft(JXToolBar toolbar) {
		super.initToolbarLeft(toolbar);
		cloneSecurityScansAction = new ProCloneSecurityScansAction(getSecurityTest());
		toolbar.addFixed(UISupport.createToolbarButton(cloneSecurityScansAction));
	}

	@Override
	protected void enableTestStepActions(DefaultMutableTreeNode testStepNode) {
		if (!getSecurityTest().isRunning()) {
			super.enableTestStepActions(testStepNode);
			// Only nodes that allow children are treated as test step nodes and cast; other nodes
			// disable cloning.
			if (testStepNode.getAllowsChildren()) {
				cloneSecurityScansAction.setTestStep(((TestStepNode) (testStepNode)).getTestStep());
				cloneSecurityScansAction.setEnabled(true);
			} else {
				cloneSecurityScansAction.setEnabled(false);
			}
		}
	}

	@Override
	protected void enableSecurityScanActions() {
		super.enableSecurityScanActions();
		// Cloning works per test step, so a selected scan clones the scans of its test step.
		cloneSecurityScansAction.setTestStep(((TestStepNode) getSelectedNode().getParent()).getTestStep());
		cloneSecurityScansAction.setEnabled(!getSecurityTest().isRunning());

	}

	@Override
	protected void initTestStepPopUpActions() {
		super.initTestStepPopUpActions();
		getTestStepPopUp().add(cloneSecurityScansAction);
	}

}
