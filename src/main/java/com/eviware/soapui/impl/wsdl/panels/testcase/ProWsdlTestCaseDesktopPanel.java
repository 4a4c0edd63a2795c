/*
 * Extends the base test case desktop panel with licensed features: coverage, requirements,
 * debugging and test-on-demand tabs, a report script and report parameters inspector, a report
 * toolbar button, and a license message for certain step types. The parts are built in the base
 * class's tab, inspector and toolbar hooks and kept in fields, so the run hooks and onClose can
 * reach them. During a run, the report button is disabled from runTestCase until afterRun.
 * Coverage is cleared in beforeRun, collected step by step by a run listener, and shown again in
 * afterRun. onClose releases the parts that were built and removes the listeners added to the test
 * case and project, then hands over to the base class.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateDisabledReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.panels.project.RequirementsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.model.environment.EnvironmentChangeListener;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ui.panel.RunnableDesktopPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ProWsdlTestCaseDesktopPanel extends WsdlTestCaseDesktopPanel implements RunnableDesktopPanel<TestCase> {
    /**
     * These step type names are compared exactly against each factory's getTestStepName in
     * makeDescription, and only while no valid license exists.
     */
    private final List<String> licensedStepTypeNames = Arrays.asList("XML-RPC", "DataSource", "DataSource Loop", "DataSink", "DataGen", "Assertion", "Send Mail", "File Wait",
            "Property Wait", "Create File");
    private JButton reportButton;
    private RequirementsPanel requirementsPanel;
    private TestCaseDebuggingPanel debuggingPanel;
    /**
     * The coverage objects are set only when a valid license exists and createCoveragePanel gets
     * far enough. Otherwise they stay null, which is why every run hook and onClose checks them
     * first.
     */
    private CoverageConfig coverageConfig;
    private ProjectCoverage projectCoverage;
    private EnableableCoveragePanel coveragePanel;
    private CoverageTestRunListener coverageRunListener;
    /**
     * Set only when the "Disable Reporting" setting is off. onClose releases it.
     */
    private WsdlTestCaseReport testCaseReport;
    private GroovyEditorComponent reportScriptEditor;
    private PropertyHolderTable reportParametersTable;
    /**
     * Added to the project in addToolbarActions and removed in onClose.
     */
    private ProjectListener environmentChangeListener;
    private LicenseManagerServiceFactory licenseManagerFactory;

    public ProWsdlTestCaseDesktopPanel(WsdlTestCase wtc, LicenseManagerServiceFactory licenseManagerFactory) {
        super(wtc);
        this.licenseManagerFactory = licenseManagerFactory;
    }

    @Override
    public void runModelItem() {
        // Goes through runTestCase so the report button is disabled here too, not just on the
        // toolbar path.
        runTestCase();
    }

    @Override
    protected void runTestCase() {
        // Null until addToolbarActions has built the button.
        if (reportButton != null) {
            reportButton.setEnabled(false);
        }

        super.runTestCase();
    }

    @Override
    protected void beforeRun() {
        super.beforeRun();
        // Runs after the base beforeRun and empties the collected coverage, so the panel shows
        // only the run that is starting.
        if (projectCoverage != null) {
            projectCoverage.clear();
        }
    }

    @Override
    protected void afterRun() {
        // The panel is refreshed with this run's results before the report button is enabled again
        // and the base afterRun runs.
        if (coveragePanel != null) {
            coveragePanel.update();
        }

        if (reportButton != null) {
            reportButton.setEnabled(true);
        }

        super.afterRun();
    }

    protected String makeDescription(WsdlTestStepFactory stepFactory) {
        // Both conditions must hold. For example, "DataSink" without a valid license gets the
        // license text, while "DataSink" with a license, or any name not on the list, gets the
        // base description.
        if (licensedStepTypeNames.contains(stepFactory.getTestStepName())
                && !licenseManagerFactory.getLicenseManagerServiceForModule(LicensedModule.SoapUIPro).isLicenseValid()) {
            return "This test step requires a license. Click to update license.";
        }
        return super.makeDescription(stepFactory);
    }

    protected void addTabs(JTabbedPane tabs, JInspectorPanel inspectorPanel) {
        super.addTabs(tabs, inspectorPanel);
        tabs.addTab("Coverage", createCoveragePanel());
        tabs.addTab("Requirements", createRequirementsPanel());
        tabs.addTab("Debugging", createDebuggingPanel());
        tabs.addTab("Test On Demand", buildTestOnDemandPanel());
        // The two report inspectors are added to the inspector panel after the extra tabs.
        inspectorPanel.addInspector(new GroovyEditorInspector(createReportScriptEditor(), "Report Script",
                "Script to run when generating TestSuite reports"));
        inspectorPanel.addInspector(new JComponentInspector<>(createReportParametersPanel(), "Report Parameters",
                "Report properties", true));
    }

    private JComponent createReportParametersPanel() {
        JPanel result = new JPanel(new BorderLayout());
        // The cast assumes the model item is a WsdlTestCasePro. Edits in the table go to its
        // report parameters holder.
        reportParametersTable = new PropertyHolderTable(((WsdlTestCasePro) getModelItem()).getReportParameters());
        result.add(new JScrollPane(reportParametersTable), BorderLayout.CENTER);
        return result;
    }

    private GroovyEditorComponent createReportScriptEditor() {
        // The editor model reads and writes the test case's on-report script through the casts in
        // ReportScriptGroovyEditorModel.
        reportScriptEditor = new GroovyEditorComponent(new ReportScriptGroovyEditorModel(), "http://readyapi.welvitro.com/features/requirements/script");
        PropertyExpansionPopupListener.enable(reportScriptEditor, getModelItem());
        return reportScriptEditor;
    }

    private JComponent createCoveragePanel() {
        // Without a valid license, a button tied to the license-entry action takes the place of
        // the coverage panel.
        if (SoapUIPro.isValidLicensePresent()) {
            coverageConfig = new CoverageConfig(getModelItem());
            try {
                projectCoverage = new ProjectCoverage(getModelItem().getTestSuite().getProject(), coverageConfig, true);

                coveragePanel = new EnableableCoveragePanel(projectCoverage, true,
                        "http://readyapi.welvitro.com/projects/coverage/types/case");
                coveragePanel.showAssertionTable();

                coverageRunListener = new CoverageTestRunListener();

                // The listener is registered only after the panel and the coverage objects exist,
                // because its afterStep uses both.
                getModelItem().addTestRunListener(coverageRunListener);

                return coveragePanel;
            } catch (Exception e) {
                e.printStackTrace();
                return new JLabel("Failed to create Coverage Panel");
            }
        } else {
            return new JButton(EnterMissingLicenseAction.getInstance());
        }
    }

    @Override
    protected void addInspectors(JInspectorPanel inspectorPanel, String setupInspectorTitle,
            GroovyEditorModel setupModel, String tearDownInspectorTitle, GroovyEditorModel tearDownModel,
            String helpUrl) {
        super.addInspectors(inspectorPanel, setupInspectorTitle, setupModel, tearDownInspectorTitle, tearDownModel,
                helpUrl);
        // setupGroovyEditor and tearDownGroovyEditor are used here, so these calls must come after
        // the base addInspectors.
        PropertyExpansionPopupListener.enable(setupGroovyEditor, getModelItem());
        PropertyExpansionPopupListener.enable(tearDownGroovyEditor, getModelItem());
    }

    private JComponent createRequirementsPanel() {
        if (SoapUIPro.isValidLicensePresent()) {
            requirementsPanel = new RequirementsPanel((WsdlProjectPro) getModelItem().getTestSuite()
                    .getProject(), getModelItem());
            return requirementsPanel;
        } else {
            return new JButton(EnterMissingLicenseAction.getInstance());
        }
    }

    private Component createDebuggingPanel() {
        if (SoapUIPro.isValidLicensePresent()) {
            debuggingPanel = new TestCaseDebuggingPanel((WsdlProjectPro) getModelItem().getTestSuite()
                    .getProject(), (WsdlTestCasePro) getModelItem());
            return debuggingPanel;
        } else {
            return new JButton(EnterMissingLicenseAction.getInstance());
        }
    }


    protected void addToolbarActions(JXToolBar toolbar) {
        super.addToolbarActions(toolbar);

        // When reporting is disabled, the button gets the disabled-report action and no
        // WsdlTestCaseReport is created.
        if (SoapUI.getSettings().getBoolean("Disable Reporting")) {
            reportButton = UISupport.createToolbarButton(new CreateDisabledReportAction());
        } else {
            testCaseReport = new WsdlTestCaseReport((WsdlTestCasePro) getModelItem());
            reportButton = UISupport.createToolbarButton(new CreateReportAction(testCaseReport));
        }
        toolbar.add(reportButton);

        if (getModelItem().getTestSuite().getProject() != null) {
            // The cast assumes the project is a WsdlProjectPro. The listener receives the project
            // and the set-endpoint button.
            WsdlProjectPro project = (WsdlProjectPro) getModelItem().getTestSuite().getProject();
            environmentChangeListener = new EnvironmentChangeListener(project, getSetEndpointButton());
            project.addProjectListener(environmentChangeListener);
        }
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // The coverage run listener is removed before the coverage objects it uses are released,
        // so no later afterStep reaches them.
        if (coverageRunListener != null) {
            getModelItem().removeTestRunListener(coverageRunListener);
        }
        if (requirementsPanel != null) {
            requirementsPanel.release();
        }
        if (coveragePanel != null) {
            coveragePanel.release();
        }
        if (projectCoverage != null) {
            projectCoverage.release();
        }
        if (testCaseReport != null) {
            testCaseReport.release();
        }
        if (reportScriptEditor != null) {
            reportScriptEditor.release();
        }
        if (reportParametersTable != null) {
            reportParametersTable.release();
        }
        if (getModelItem().getTestSuite().getProject() != null) {
            getModelItem().getTestSuite().getProject().removeProjectListener(environmentChangeListener);
        }
        if (debuggingPanel != null) {
            debuggingPanel.release();
        }
        // The base close runs last, and its result decides whether the panel closes.
        return super.onClose(canCancel);
    }

    protected Component buildTestOnDemandPanel() {
        // testOnDemandPanel is an inherited field. This override stores the test-on-demand variant
        // there.
        testOnDemandPanel = new ProTestOnDemandPanel(getModelItem());
        return testOnDemandPanel;
    }

    /**
     * Adds each step result to the project coverage, but only while coverage is switched on in the
     * panel. Exceptions are logged rather than thrown back to the runner.
     */
    private final class CoverageTestRunListener extends TestRunListenerAdapter {
        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            try {
                if (coveragePanel.isCoverageEnabled()) {
                    projectCoverage.accumulateTestStep(result);
                }
            } catch (Exception e) {
                SoapUI.logError(e);
            }
        }
    }

    /**
     * Editor model for the report script. It declares four script variables with their types and
     * returns no run action.
     */
    private class ReportScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        public ReportScriptGroovyEditorModel() {
            super(new String[]{"log", "report", "params", "testCase"}, ProWsdlTestCaseDesktopPanel.this.getModelItem(),
                    "Report");
            setKeywordType("log", "org.apache.log4j.Logger");
            setKeywordType("report", "com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport");
            setKeywordType("params", "com.eviware.soapui.support.types.StringToObjectMap");
            setKeywordType("testCase", "com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase");

        }

        public String getScript() {
            return ((WsdlTestCasePro) getModelItem()).getOnReportScript();
        }

        public void setScript(String script) {
            ((WsdlTestCasePro) getModelItem()).setOnReportScript(script);
        }

        public Action getRunAction() {
            return null;
        }
    }
}
