/*
 * Adds reporting, scan generation and environment handling to the security test desktop panel.
 * addToolbarActions replaces the options button, appends report and generate buttons, creates a
 * report object only when reporting is enabled, and registers a project listener tied to the
 * set-endpoint button. onClose releases that report and removes the listener before the inherited
 * close. The step list is built as the tree with the clone-scans action, and the setup and
 * teardown script editors get property expansion popups.
 */
package com.eviware.soapui.security.panels;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateDisabledReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.model.environment.EnvironmentChangeListener;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.reporting.reports.security.SecurityTestCaseReport;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.actions.wizard.AutobuildSecurityWizard;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class ProSecurityTestDesktopPanel extends SecurityTestDesktopPanel {

	/**
	 * Stays null when reporting is disabled, which is why onClose checks it before release.
	 */
	private SecurityTestCaseReport report;
	private ProjectListener environmentListener;

	public class GenerateSecurityScansAction extends AbstractAction {
		public GenerateSecurityScansAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/set_credentials.png"));
			putValue(SHORT_DESCRIPTION, "Generate security scans");
		}

		public void actionPerformed(ActionEvent e) {
			AutobuildSecurityWizard autobuildSecurityWizard = new AutobuildSecurityWizard();
			// Opens the scan-generation wizard for the test case that owns this security test.
			autobuildSecurityWizard.invokeDialog(getModelItem().getTestCase(), null);
		}
	}

	public ProSecurityTestDesktopPanel(SecurityTest securityTest) {
		super(securityTest);
	}

	@Override
	protected void addToolbarActions(JToolBar toolbar) {
		super.addToolbarActions(toolbar);

		// add menus on toolbar

		toolbar.remove(getOptionsButton());
		JButton optionsButton = UISupport.createToolbarButton(SwingActionDelegate.createDelegate(
				"SecurityTestOptionsAction", getModelItem(), null, "/options.gif"));
		toolbar.add(optionsButton);

		JButton reportButton;
		// With the Disable Reporting setting on, the button gets a disabled-report action and no
		// report is created.
		if (SoapUI.getSettings().getBoolean("Disable Reporting")) {
			reportButton = UISupport.createToolbarButton(new CreateDisabledReportAction());
		} else {
			this.report = new SecurityTestCaseReport((ProSecurityTest) getModelItem());
			reportButton = UISupport.createToolbarButton(new CreateReportAction(report));
		}
		toolbar.add(reportButton);
		toolbar.add(UISupport.createToolbarButton(new GenerateSecurityScansAction()));

		// Assumes the owning project is a WsdlProjectPro; in environment mode the set-endpoint
		// button starts disabled.
		WsdlProjectPro project = (WsdlProjectPro) getModelItem().getTestCase().getTestSuite()
				.getProject();
		if (project.isEnvironmentMode()) {
			getSetEndpointButton().setEnabled(false);
		} else {
			getSetEndpointButton().setEnabled(true);
		}

		// The listener is handed the button so project changes can reach it, and is kept in a
		// field because onClose must remove the same instance.
		environmentListener = new EnvironmentChangeListener(project, getSetEndpointButton());
		project.addProjectListener(environmentListener);
	}

	protected JComponent buildTestStepList() {
		ProJSecurityTestTestStepList result = new ProJSecurityTestTestStepList(getModelItem(),
				getSecurityTestLog());
		setTestStepList(result);
		return result;
	}

	protected void addInspectors(JInspectorPanel inspectorPanel, String setupTitle, GroovyEditorModel setupModel,
			String tearDownTitle, GroovyEditorModel tearDownModel, String loadTestLog) {

		super.addInspectors(inspectorPanel, setupTitle, setupModel, tearDownTitle, tearDownModel, loadTestLog);
		// Lets both script editors offer property expansions for this security test.
		PropertyExpansionPopupListener.enable(setupGroovyEditor, getModelItem());

		PropertyExpansionPopupListener.enable(tearDownGroovyEditor, getModelItem());
	}

	public boolean onClose(boolean canCancel) {
		if (report != null) {
			report.release();
		}
		// The listener is removed only when the project lookup returns non-null.
		if (getSecurityTest().getTestCase().getTestSuite().getProject() != null) {
			getSecurityTest().getTestCase().getTestSuite().getProject().removeProjectListener(environmentListener);

		}
		return super.onClose(canCancel);
	}

}
