/*
 * Extends the test suite panel with a coverage tab, a report toolbar button, and two inspectors
 * for the report script and the report parameters. Coverage is gathered per run. beforeRun clears
 * the ProjectCoverage and attaches one CoverageTestRunListener to each test case, the listener
 * feeds step results into the coverage, and afterRun refreshes the coverage panel and detaches the
 * listener. The report button is disabled from beforeRun until afterRun. addToolbarActions must
 * run before either run hook, because both hooks use reportButton without a null check.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateDisabledReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ProWsdlTestSuiteDesktopPanel extends WsdlTestSuiteDesktopPanel {

    /**
     * Created only in addToolbarActions. Its action reports on report, or is a disabled
     * placeholder when reporting is turned off in the settings.
     */
    private JButton reportButton;
    /**
     * The coverage fields stay null when no valid license is present or coverage setup fails, and
     * the run hooks test for null and then skip coverage work.
     */
    private ProjectCoverage projectCoverage;
    private CoverageTestRunListener coverageTestRunListener;
    private EnableableCoveragePanel coveragePanel;
    private WsdlTestSuiteReport report;
    private GroovyEditorComponent reportScriptEditor;
    private PropertyHolderTable reportParametersTable;

    public ProWsdlTestSuiteDesktopPanel(WsdlTestSuite wsdlTestSuite) {
        super(wsdlTestSuite);
    }

    @Override
    protected void addInspectors(JInspectorPanel inspectorPanel, String setupTitle,
                                 GroovyEditorModel setupModel, String tearDownTitle, GroovyEditorModel tearDownModel, String helpUrl) {
        super.addInspectors(inspectorPanel, setupTitle, setupModel, tearDownTitle, tearDownModel, helpUrl);
        // The setup and teardown editors are built by the superclass call above, so their
        // property-expansion popups can only be enabled after it.
        PropertyExpansionPopupListener.enable(setupGroovyEditor, getModelItem());
        PropertyExpansionPopupListener.enable(tearDownGroovyEditor, getModelItem());
    }

    @Override
    protected void afterRun(WsdlTestSuiteRunner runner) {
        super.afterRun(runner);

        // Removes the listener that beforeRun added to each test case, so steps run after this
        // suite run are no longer accumulated.
        if (coveragePanel != null) {
            coveragePanel.update();
            for (TestCase tc : getModelItem().getTestCaseList()) {
                tc.removeTestRunListener(coverageTestRunListener);
            }
        }

        reportButton.setEnabled(true);
    }

    @Override
    protected void beforeRun() {
        super.beforeRun();

        reportButton.setEnabled(false);

        // Clearing first means the coverage shown after the run holds only this run's step
        // results.
        if (projectCoverage != null) {
            projectCoverage.clear();
            for (TestCase tc : getModelItem().getTestCaseList()) {
                tc.addTestRunListener(coverageTestRunListener);
            }
        }
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // Each part may be null, for example report when reporting is disabled or the coverage
        // objects without a license, so each release is guarded separately before the superclass
        // closes the panel.
        if (report != null) {
            report.release();
        }

        if (coveragePanel != null) {
            coveragePanel.release();
        }

        if (projectCoverage != null) {
            projectCoverage.release();
        }

        if (reportScriptEditor != null) {
            reportScriptEditor.release();
        }

        if (reportParametersTable != null) {
            reportParametersTable.release();
        }

        return super.onClose(canCancel);
    }

    @Override
    protected void addTabs(JTabbedPane tabs, JInspectorPanel inspectorPanel) {
        super.addTabs(tabs, inspectorPanel);
        // Coverage becomes a plain tab, while the report script and parameters are added as
        // inspectors after those the superclass adds.
        tabs.addTab("Coverage", createCoverageComponent());
        inspectorPanel.addInspector(new GroovyEditorInspector(createReportScriptEditor(), "Report Script",
                "Script to run when generating TestSuite reports"));
        inspectorPanel.addInspector(new JComponentInspector<JComponent>(createReportParametersPanel(), "Report Parameters",
                "Report properties", true));
    }

    private JComponent createReportParametersPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // The model item must be a WsdlTestSuitePro here, or the cast throws ClassCastException.
        // The table edits that suite's report parameters.
        reportParametersTable = new PropertyHolderTable(((WsdlTestSuitePro) getModelItem()).getReportParameters());
        panel.add(new JScrollPane(reportParametersTable), BorderLayout.CENTER);
        return panel;
    }

    private GroovyEditorComponent createReportScriptEditor() {
        reportScriptEditor = new GroovyEditorComponent(new ReportScriptGroovyEditorModel(),
                "http://readyapi.welvitro.com/structure/suites/scripts/report");
        PropertyExpansionPopupListener.enable(reportScriptEditor, getModelItem());
        return reportScriptEditor;
    }

    private class ReportScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        public ReportScriptGroovyEditorModel() {
            // Declares the variable names a report script sees, and setKeywordType records the
            // class behind each one for the editor.
            super(new String[]{"log", "report", "params", "testSuite"},
                    ProWsdlTestSuiteDesktopPanel.this.getModelItem(), "Report");
            setKeywordType("log", "org.apache.log4j.Logger");
            setKeywordType("report", "com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport");
            setKeywordType("params", "com.eviware.soapui.support.types.StringToObjectMap");
            setKeywordType("testSuite", "com.eviware.soapui.impl.wsdl.WsdlTestSuite");
        }

        @Override
        public String getScript() {
            // The script text is read from and written to the suite model through the
            // WsdlTestSuitePro cast.
            return ((WsdlTestSuitePro) getModelItem()).getOnReportScript();
        }

        @Override
        public void setScript(String text) {
            ((WsdlTestSuitePro) getModelItem()).setOnReportScript(text);
        }

        @Override
        public Action getRunAction() {
            // Returning null gives this editor no action for running the script.
            return null;
        }
    }

    /**
     * Returns the coverage panel when a valid license exists and setup succeeds, a label when
     * setup throws, or a button bound to the license-entry action when no valid license is
     * present.
     */
    private Component createCoverageComponent() {
        if (SoapUIPro.isValidLicensePresent()) {
            CoverageConfig coverageConfig = new CoverageConfig(getModelItem());
            try {
                projectCoverage = new ProjectCoverage(getModelItem().getProject(), coverageConfig, true);
                coveragePanel = new EnableableCoveragePanel(projectCoverage, true,
                        "http://readyapi.welvitro.com/projects/coverage/types/suite");
                coveragePanel.showAssertionTable();
                coverageTestRunListener = new CoverageTestRunListener();
                return coveragePanel;
            } catch (Exception e) {
                SoapUI.logError(e, "Couldn't initialize coverage functionality in TestSuite panel");
                // Both fields are reset, even if ProjectCoverage was built before the failure, so
                // the run hooks and onClose treat coverage as absent.
                projectCoverage = null;
                coveragePanel = null;
                return new JLabel("Failed to create Coverage Panel");
            }
        } else {
            return new JButton(EnterMissingLicenseAction.getInstance());
        }
    }

    private final class CoverageTestRunListener extends TestRunListenerAdapter {
        @Override
        public void afterStep(TestCaseRunner runner, TestCaseRunContext runContext, TestStepResult result) {
            try {
                // Steps count only while the panel's coverage switch is on. Any exception is
                // logged rather than thrown out of the listener into the runner.
                if (projectCoverage != null && coveragePanel.isCoverageEnabled()) {
                    projectCoverage.accumulateTestStep(result);
                }
            } catch (Exception e) {
                SoapUI.logError(e, "Couldn't collect coverage data");
            }
        }
    }

    @Override
    protected void addToolbarActions(JXToolBar toolbar) {
        // With reporting disabled no WsdlTestSuiteReport is made, so report stays null and onClose
        // skips releasing it.
        if (SoapUI.getSettings().getBoolean("Disable Reporting")) {
            reportButton = UISupport.createToolbarButton(new CreateDisabledReportAction());
        } else {
            report = new WsdlTestSuiteReport((WsdlTestSuitePro) getModelItem());
            reportButton = UISupport.createToolbarButton(new CreateReportAction(report));
        }
        // The report button goes after the superclass toolbar actions, separated by a related gap.
        super.addToolbarActions(toolbar);
        toolbar.addRelatedGap();
        toolbar.add(reportButton);
    }
}
