// Stand-in for the platform's test case panel: steps, run/cancel, setup/teardown scripts and a run log.
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.config.ScriptConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.ScriptConfigEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class WsdlTestCaseDesktopPanel extends ModelItemDesktopPanel<WsdlTestCase> {
    protected Component testOnDemandPanel;
    protected GroovyEditorComponent setupGroovyEditor;
    protected GroovyEditorComponent tearDownGroovyEditor;
    private final DefaultListModel<String> stepsModel = new DefaultListModel<String>();
    private final JTextArea runLog = new JTextArea();
    private final JInspectorPanel inspectorPanel;
    private final JButton runButton = new JButton(new RunTestCaseAction());
    private final JButton cancelButton = new JButton(new CancelRunTestCaseAction());
    private final JButton setEndpointButton = new JButton(new SetEndpointAction());
    private final JButton addStepButton = new JButton("Add Step");
    private final RunLogListener runLogListener = new RunLogListener();
    private WsdlTestCaseRunner runner;

    public WsdlTestCaseDesktopPanel(WsdlTestCase testCase) {
        super(testCase);
        testCase.addTestRunListener(runLogListener);
        JXToolBar toolbar = UISupport.createToolbar();
        addToolbarActions(toolbar);
        add(toolbar, BorderLayout.NORTH);

        // Steps and log are a plain string list and a plain text area here, whereas the platform's
        // test case panel uses its own step list and test run log components.
        JTabbedPane tabs = new JTabbedPane();
        refreshSteps();
        tabs.addTab("Test Steps", new JScrollPane(new JList<String>(stepsModel)));
        runLog.setEditable(false);
        tabs.addTab("Test Log", new JScrollPane(runLog));
        inspectorPanel = JInspectorPanelFactory.build(tabs);
        addInspectors(inspectorPanel, "Setup Script", new ScriptModel("Setup", true), "TearDown Script",
                new ScriptModel("TearDown", false), null);
        addTabs(tabs, inspectorPanel);
        add(inspectorPanel.getComponent(), BorderLayout.CENTER);
    }

    protected void addToolbarActions(JXToolBar toolbar) {
        cancelButton.setEnabled(false);
        toolbar.add(runButton);
        toolbar.add(cancelButton);
        toolbar.addRelatedGap();
        addStepButton.addActionListener(new AddStepMenuAction());
        toolbar.add(addStepButton);
        toolbar.add(setEndpointButton);
    }

    protected void addInspectors(JInspectorPanel inspectorPanel, String setupTitle, GroovyEditorModel setupModel,
                                 String tearDownTitle, GroovyEditorModel tearDownModel, String helpUrl) {
        setupGroovyEditor = new GroovyEditorComponent(setupModel, helpUrl);
        tearDownGroovyEditor = new GroovyEditorComponent(tearDownModel, helpUrl);
        inspectorPanel.addInspector(new GroovyEditorInspector(setupGroovyEditor, setupTitle,
                "Script to run before running the TestCase"));
        inspectorPanel.addInspector(new GroovyEditorInspector(tearDownGroovyEditor, tearDownTitle,
                "Script to run after running the TestCase"));
    }

    protected void addTabs(JTabbedPane tabs, JInspectorPanel inspectorPanel) {
    }

    protected Component buildTestOnDemandPanel() {
        testOnDemandPanel = new JLabel("Test On Demand is not available");
        return testOnDemandPanel;
    }

    public JButton getSetEndpointButton() {
        return setEndpointButton;
    }

    protected String makeDescription(WsdlTestStepFactory factory) {
        return factory.getTestStepDescription();
    }

    protected void runTestCase() {
        runner = new WsdlTestCaseRunner(getModelItem(), new StringToObjectMap());
        runner.start(true);
    }

    protected void beforeRun() {
        runLog.setText("");
        runButton.setEnabled(false);
        cancelButton.setEnabled(true);
    }

    protected void afterRun() {
        runButton.setEnabled(true);
        cancelButton.setEnabled(false);
    }

    public boolean onClose(boolean canCancel) {
        if (runner != null && runner.getStatus() == TestCaseRunner.Status.RUNNING) {
            if (canCancel && !UISupport.confirm("Cancel the running TestCase?", "Close TestCase")) {
                return false;
            }
            runner.cancel("closing panel");
        }
        getModelItem().removeTestRunListener(runLogListener);
        inspectorPanel.release();
        return true;
    }

    private void refreshSteps() {
        stepsModel.clear();
        for (TestStep testStep : getModelItem().getTestStepList()) {
            stepsModel.addElement(testStep.getName() + (testStep.isDisabled() ? " (disabled)" : ""));
        }
    }

    private void log(final String line) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                runLog.append(line + "\n");
            }
        });
    }

    private class RunLogListener extends TestRunListenerAdapter {
        public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    WsdlTestCaseDesktopPanel.this.beforeRun();
                }
            });
        }

        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            log(result.getTestStep().getName() + " - " + result.getStatus() + " - " + result.getTimeTaken() + "ms "
                    + Arrays.toString(result.getMessages()));
        }

        public void afterRun(final TestCaseRunner testRunner, TestCaseRunContext runContext) {
            log("TestCase " + testRunner.getStatus() + (testRunner.getReason() == null ? "" : ": " + testRunner.getReason()));
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    WsdlTestCaseDesktopPanel.this.afterRun();
                }
            });
        }
    }

    private class ScriptModel extends ScriptConfigEditorModel {
        ScriptModel(String name, boolean setup) {
            super(new String[]{"log", "context", "testRunner", "testCase"}, WsdlTestCaseDesktopPanel.this.getModelItem(), name, setup);
        }

        protected ScriptConfig getScriptConfig(boolean create) {
            TestCaseConfig config = WsdlTestCaseDesktopPanel.this.getModelItem().getConfig();
            ScriptConfig script = first ? config.getSetupScript() : config.getTearDownScript();
            return script != null || !create ? script : first ? config.addNewSetupScript() : config.addNewTearDownScript();
        }
    }

    private class RunTestCaseAction extends AbstractAction {
        RunTestCaseAction() {
            super("Run");
            putValue(Action.SHORT_DESCRIPTION, "Runs this TestCase");
        }

        public void actionPerformed(ActionEvent e) {
            runTestCase();
        }
    }

    private class CancelRunTestCaseAction extends AbstractAction {
        CancelRunTestCaseAction() {
            super("Cancel");
            putValue(Action.SHORT_DESCRIPTION, "Stops running this TestCase");
        }

        public void actionPerformed(ActionEvent e) {
            if (runner != null) {
                runner.cancel("canceled in UI");
            }
        }
    }

    private class SetEndpointAction extends AbstractAction {
        SetEndpointAction() {
            super("Set Endpoint");
            putValue(Action.SHORT_DESCRIPTION, "Sets the endpoint of all steps that have one");
        }

        public void actionPerformed(ActionEvent e) {
            String endpoint = JOptionPane.showInputDialog(WsdlTestCaseDesktopPanel.this, "Endpoint for all steps", "");
            if (endpoint == null) {
                return;
            }
            for (TestStep testStep : getModelItem().getTestStepList()) {
                if (testStep.hasProperty("Endpoint")) {
                    testStep.setPropertyValue("Endpoint", endpoint);
                }
            }
        }
    }

    private class AddStepMenuAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            JPopupMenu menu = new JPopupMenu();
            for (final WsdlTestStepFactory factory : WsdlTestStepRegistry.getInstance().getFactories()) {
                JMenuItem item = new JMenuItem(factory.getTestStepName());
                item.setToolTipText(makeDescription(factory));
                item.addActionListener(new AbstractAction() {
                    public void actionPerformed(ActionEvent event) {
                        String name = JOptionPane.showInputDialog(WsdlTestCaseDesktopPanel.this, "Name of the new step",
                                factory.getTestStepName());
                        if (name != null) {
                            getModelItem().addTestStep(factory.getType(), name);
                            refreshSteps();
                        }
                    }
                });
                menu.add(item);
            }
            menu.show(addStepButton, 0, addStepButton.getHeight());
        }
    }
}
