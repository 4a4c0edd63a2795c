// Stand-in for the platform's test suite panel: its test cases, run/cancel, setup/teardown scripts and a run log.
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.config.ScriptConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.ScriptConfigEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.support.TestSuiteRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class WsdlTestSuiteDesktopPanel extends ModelItemDesktopPanel<WsdlTestSuite> {
    protected GroovyEditorComponent setupGroovyEditor;
    protected GroovyEditorComponent tearDownGroovyEditor;
    private final JTextArea runLog = new JTextArea();
    private final JInspectorPanel inspectorPanel;
    private final JButton runButton = new JButton(new RunAction());
    private final JButton cancelButton = new JButton(new CancelAction());
    private WsdlTestSuiteRunner runner;

    public WsdlTestSuiteDesktopPanel(WsdlTestSuite testSuite) {
        super(testSuite);
        JXToolBar toolbar = UISupport.createToolbar();
        addToolbarActions(toolbar);
        add(toolbar, BorderLayout.NORTH);

        DefaultListModel<String> casesModel = new DefaultListModel<String>();
        for (TestCase testCase : testSuite.getTestCaseList()) {
            casesModel.addElement(testCase.getName());
        }
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("TestCases", new JScrollPane(new JList<String>(casesModel)));
        runLog.setEditable(false);
        tabs.addTab("TestSuite Log", new JScrollPane(runLog));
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
    }

    protected void addInspectors(JInspectorPanel inspectorPanel, String setupTitle, GroovyEditorModel setupModel,
                                 String tearDownTitle, GroovyEditorModel tearDownModel, String helpUrl) {
        setupGroovyEditor = new GroovyEditorComponent(setupModel, helpUrl);
        tearDownGroovyEditor = new GroovyEditorComponent(tearDownModel, helpUrl);
        inspectorPanel.addInspector(new GroovyEditorInspector(setupGroovyEditor, setupTitle,
                "Script to run before running the TestSuite"));
        inspectorPanel.addInspector(new GroovyEditorInspector(tearDownGroovyEditor, tearDownTitle,
                "Script to run after running the TestSuite"));
    }

    protected void addTabs(JTabbedPane tabs, JInspectorPanel inspectorPanel) {
    }

    protected void runTestSuite() {
        beforeRun();
        runner = new WsdlTestSuiteRunner(getModelItem(), new StringToObjectMap());
        final WsdlTestSuiteRunner started = runner;
        getModelItem().addTestSuiteRunListener(new TestSuiteRunListenerAdapter() {
            public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {
                log(testCaseRunner.getTestCase().getName() + " - " + testCaseRunner.getStatus());
            }

            public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
                getModelItem().removeTestSuiteRunListener(this);
                log("TestSuite " + testRunner.getStatus());
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        WsdlTestSuiteDesktopPanel.this.afterRun(started);
                    }
                });
            }
        });
        runner.start(true);
    }

    protected void beforeRun() {
        runLog.setText("");
        runButton.setEnabled(false);
        cancelButton.setEnabled(true);
    }

    protected void afterRun(WsdlTestSuiteRunner runner) {
        runButton.setEnabled(true);
        cancelButton.setEnabled(false);
    }

    public boolean onClose(boolean canCancel) {
        if (runner != null && runner.getStatus() == TestSuiteRunner.Status.RUNNING) {
            runner.cancel("closing panel");
        }
        inspectorPanel.release();
        return true;
    }

    private void log(final String line) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                runLog.append(line + "\n");
            }
        });
    }

    private class ScriptModel extends ScriptConfigEditorModel {
        ScriptModel(String name, boolean setup) {
            super(new String[]{"log", "context", "runner", "testSuite"}, WsdlTestSuiteDesktopPanel.this.getModelItem(), name, setup);
        }

        protected ScriptConfig getScriptConfig(boolean create) {
            TestSuiteConfig config = WsdlTestSuiteDesktopPanel.this.getModelItem().getConfig();
            ScriptConfig script = first ? config.getSetupScript() : config.getTearDownScript();
            return script != null || !create ? script : first ? config.addNewSetupScript() : config.addNewTearDownScript();
        }
    }

    private class RunAction extends AbstractAction {
        RunAction() {
            super("Run");
        }

        public void actionPerformed(ActionEvent e) {
            runTestSuite();
        }
    }

    private class CancelAction extends AbstractAction {
        CancelAction() {
            super("Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            if (runner != null) {
                runner.cancel("canceled in UI");
            }
        }
    }
}
