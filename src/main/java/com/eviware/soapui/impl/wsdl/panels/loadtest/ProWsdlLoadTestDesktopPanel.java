/*
 * Builds the desktop editor for a load test, extending the base load-test panel with a report
 * script editor, a report parameters table and a toolbar carrying a report button. The toolbar
 * also holds run, cancel, graph, reset and options buttons, a strategy selector, a thread-count
 * spinner and the current strategy's configuration panel. Edits in the spinner, the combo and the
 * script editor are written straight back to the load test. The report editor, report and
 * parameter table are kept in fields so that onClose can release them, but only after the base
 * panel agrees to close.
 */
package com.eviware.soapui.impl.wsdl.panels.loadtest;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlLoadTestPro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateDisabledReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.reporting.reports.loadtest.WsdlLoadTestReport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Load-test panel whose extra fields exist so that the report-related components built during
 * setup can be released when the panel closes.
 */
public class ProWsdlLoadTestDesktopPanel extends WsdlLoadTestDesktopPanel {
    private JButton reportButton;
    private WsdlLoadTestReport loadTestReport;
    private GroovyEditorComponent reportScriptEditor;
    private PropertyHolderTable reportParametersTable;

    public ProWsdlLoadTestDesktopPanel(WsdlLoadTest loadTest) {
        super(loadTest);
    }

    /**
     * Adds two inspectors after the base ones: the report script editor and the report parameters
     * table.
     */
    @Override
    protected void addInspectors(JInspectorPanel inspectorPanel, String setupTitle, GroovyEditorModel setupModel,
                                 String tearDownTitle, GroovyEditorModel tearDownModel, String description) {
        super.addInspectors(inspectorPanel, setupTitle, setupModel, tearDownTitle, tearDownModel, description);

        // add as popup listener
        PropertyExpansionPopupListener.enable(setupGroovyEditor, getModelItem().getTestCase());
        PropertyExpansionPopupListener.enable(tearDownGroovyEditor, getModelItem().getTestCase());

        inspectorPanel.addInspector(new GroovyEditorInspector(buildReportScriptEditor(), "Report Script",
                "Script to run when generating TestSuite reports"));

        inspectorPanel.addInspector(new JComponentInspector<JComponent>(buildReportParametersPanel(),
                "Report Parameters", "Report properties", true));
    }

    /**
     * Wraps a scrollable table bound to the report parameters of the load test, which is cast to
     * WsdlLoadTestPro. The table is stored in a field so onClose can release it.
     */
    private JComponent buildReportParametersPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        reportParametersTable = new PropertyHolderTable(((WsdlLoadTestPro) getModelItem()).getReportParameters());
        panel.add(new JScrollPane(reportParametersTable), BorderLayout.CENTER);

        return panel;
    }

    /**
     * Creates the report script editor, stores it in a field for release in onClose, and enables
     * property-expansion popups against the load test itself.
     */
    private GroovyEditorComponent buildReportScriptEditor() {
        reportScriptEditor = new GroovyEditorComponent(new ReportScriptGroovyEditorModel(),
                "http://help.example/loadui/scripts/types/report");

        PropertyExpansionPopupListener.enable(reportScriptEditor, getModelItem());

        return reportScriptEditor;
    }

    /**
     * Builds the toolbar row of buttons and a second row of settings. The second row holds the
     * thread spinner, the strategy selector and the strategy configuration panel. Both rows are
     * joined into one panel.
     */
    protected JComponent buildToolbar() {
        WsdlLoadTest loadTest = getModelItem();
        JXToolBar toolbar = UISupport.createToolbar();

        runButton = UISupport.createToolbarButton(new RunLoadTestAction());
        cancelButton = UISupport.createToolbarButton(new CancelRunTestCaseAction(), false);
        resetButton = UISupport.createToolbarButton(new ResetAction());
        // When the "Disable Reporting" setting is true, the button gets a placeholder action and
        // no report object is made. In that case loadTestReport stays null, which is why onClose
        // checks it.
        if (SoapUI.getSettings().getBoolean("Disable Reporting")) {
            reportButton = UISupport.createToolbarButton(new CreateDisabledReportAction());
        } else {
            loadTestReport = new WsdlLoadTestReport((WsdlLoadTestPro) loadTest);
            reportButton = UISupport.createToolbarButton(new CreateReportAction(loadTestReport));
        }
        statisticsGraphButton = UISupport.createToolbarButton(new ShowStatisticsGraphAction());
        testTimesGraphButton = UISupport.createToolbarButton(new ShowTestTimesGraphAction());
        // A history limit of 0 means there is no history to plot, so both graph buttons start
        // disabled.
        statisticsGraphButton.setEnabled(getModelItem().getHistoryLimit() != 0);
        testTimesGraphButton.setEnabled(getModelItem().getHistoryLimit() != 0);
        // The options button delegates to the registered "LoadTestOptionsAction" for this load
        // test and only adds an icon.
        AbstractAction loadTestOptionsAction = SwingActionDelegate.createDelegate("LoadTestOptionsAction", loadTest);
        loadTestOptionsAction.putValue(AbstractAction.SMALL_ICON, UISupport.createImageIcon("/options.gif"));
        optionsButton = UISupport.createToolbarButton(loadTestOptionsAction);

        strategyCombo = new JComboBox(LoadStrategyRegistry.getInstance().getStrategies());
        strategyCombo.setToolTipText("Selects which LoadTest Strategy to use");
        UISupport.setPreferredHeight(strategyCombo, 18);
        // The current strategy is selected before the listener below is attached, so this initial
        // selection does not call setLoadStrategy.
        strategyCombo.setSelectedItem(loadTest.getLoadStrategy().getType());
        strategyCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                Object item = e.getItem();
                // Item events can carry a null item. These events are ignored rather than passed
                // on as a strategy name.
                if (item == null) {
                    return;
                }

                // The strategy is chosen by the string form of the selected registry entry.
                setLoadStrategy(item.toString());
            }
        });

        toolbar.add(runButton);
        toolbar.add(cancelButton);
        toolbar.add(statisticsGraphButton);
        toolbar.add(testTimesGraphButton);
        toolbar.add(resetButton);
        toolbar.add(optionsButton);
        toolbar.add(reportButton);
        toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction("http://help.example/loadui/intro/creating_load_tests")));
        toolbar.add(Box.createHorizontalGlue());
        buildLimitBar(toolbar);
        toolbar.addSeparator();

        // The progress bar covers 0 to 100, which fits a percentage.
        progressBar = new JProgressBar(0, 100);
        progressBar.setPreferredSize(new Dimension(70, 20));
        toolbar.addFixed(progressBar);

        ButtonBarBuilder builder = new ButtonBarBuilder();

        builder.addFixed(new JLabel("Threads:"));
        builder.addRelatedGap();

        // The thread count is limited to 1 through 10000 in steps of 1. The model holds doubles, so
        // intValue turns 3.0 into 3.
        threadsSpinner = new JSpinner(new SpinnerNumberModel(getModelItem().getThreadCount(), 1.0, 10000.0, 1.0));
        threadsSpinner.setToolTipText("Sets the number of threads (\"Virtual Users\") to run this TestCase");
        UISupport.setPreferredHeight(threadsSpinner, 18);

        threadsSpinner.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Each spinner change writes the new integer thread count to the load test at
                // once, including while a run is in progress.
                getModelItem().setThreadCount(((SpinnerNumberModel) threadsSpinner.getModel()).getNumber().intValue());
            }
        });

        builder.addFixed(threadsSpinner);
        builder.addUnrelatedGap();
        LoadStrategy loadStrategy = loadTest.getLoadStrategy();

        builder.addFixed(new JLabel("Strategy"));
        builder.addRelatedGap();
        builder.addFixed(strategyCombo);
        builder.addUnrelatedGap();
        // The current strategy's own configuration component sits inside this wrapper panel, which
        // is kept in a field.
        loadStrategyConfigurationPanel = new JPanel(new BorderLayout());
        loadStrategyConfigurationPanel.add(loadStrategy.getConfigurationPanel(), BorderLayout.CENTER);
        builder.addFixed(loadStrategyConfigurationPanel);

        builder.setBorder(BorderFactory.createEmptyBorder(2, 3, 3, 3));
        return UISupport.buildPanelWithToolbar(toolbar, builder.getPanel());
    }

    /**
     * The report editor, report and parameter table are released only when the base class reports
     * that the panel was released. The same flag is returned, so a cancelled close keeps all of
     * them alive.
     */
    public boolean onClose(boolean canCancel) {
        boolean released = super.onClose(canCancel);

        if (released) {
            reportScriptEditor.release();

            if (loadTestReport != null) {
                loadTestReport.release();
            }

            if (reportParametersTable != null) {
                reportParametersTable.release();
            }
        }

        return released;
    }

    /**
     * Editor model for the report script. It declares four script variables with their class names
     * for the editor, and it reads and stores the script text on the load test's onReport script.
     */
    private class ReportScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        public ReportScriptGroovyEditorModel() {
            // The variable names given here must match those passed to setKeywordType below.
            super(new String[]{"log", "report", "params", "loadTest"}, ProWsdlLoadTestDesktopPanel.this.getModelItem(), "Report");

            setKeywordType("log", "org.apache.log4j.Logger");
            setKeywordType("report", "com.eviware.soapui.reporting.reports.loadtest.WsdlLoadTestReport");
            setKeywordType("params", "com.eviware.soapui.support.types.StringToObjectMap");
            setKeywordType("loadTest", "com.eviware.soapui.model.testsuite.LoadTest");
        }

        public String getScript() {
            return ((WsdlLoadTestPro) getModelItem()).getOnReportScript();
        }

        public void setScript(String script) {
            ((WsdlLoadTestPro) getModelItem()).setOnReportScript(script);
        }

        /**
         * Returns null, so this model supplies no run action for the report script.
         */
        public Action getRunAction() {
            return null;
        }
    }

}
