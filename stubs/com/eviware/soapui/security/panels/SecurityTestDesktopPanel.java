// Stand-in for the platform's security test panel: run/cancel/endpoint/options toolbar, step and scan tree, run log and setup/teardown scripts.
package com.eviware.soapui.security.panels;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.security.log.JSecurityTestRunLog;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class SecurityTestDesktopPanel extends ModelItemDesktopPanel<SecurityTest> {
    protected GroovyEditorComponent setupGroovyEditor;
    protected GroovyEditorComponent tearDownGroovyEditor;
    private final JSecurityTestRunLog securityTestLog;
    private final JButton runButton;
    private final JButton cancelButton;
    private final JButton setEndpointButton;
    private final JButton optionsButton;
    private final JInspectorPanel inspectorPanel;
    private JSecurityTestTestStepList testStepList;
    private SecurityTestRunner runner;
    private final SecurityTestRunListener runListener = new SecurityTestRunListener() {
        public void beforeRun(SecurityTestRunner testRunner, TestCaseRunContext runContext) {
            runner = testRunner;
            runButton.setEnabled(false);
            cancelButton.setEnabled(true);
        }

        public void afterRun(SecurityTestRunner testRunner, TestCaseRunContext runContext) {
            runButton.setEnabled(true);
            cancelButton.setEnabled(false);
        }
    };

    public SecurityTestDesktopPanel(SecurityTest securityTest) {
        super(securityTest);
        securityTestLog = new JSecurityTestRunLog(securityTest);
        runButton = UISupport.createToolbarButton(new RunSecurityTestAction());
        cancelButton = UISupport.createToolbarButton(new CancelSecurityTestAction(), false);
        setEndpointButton = UISupport.createToolbarButton(new SetEndpointAction());
        optionsButton = UISupport.createToolbarButton(SwingActionDelegate.createDelegate("SecurityTestOptionsAction", securityTest, null, "/options.gif"));
        JXToolBar toolbar = UISupport.createToolbar();
        addToolbarActions(toolbar);
        add(toolbar, BorderLayout.NORTH);
        inspectorPanel = JInspectorPanelFactory.build(UISupport.createVerticalSplit(buildTestStepList(), securityTestLog));
        addInspectors(inspectorPanel, "Setup Script", new ScriptModel(true), "TearDown Script", new ScriptModel(false),
                "Script to run before and after the SecurityTest");
        add(inspectorPanel.getComponent(), BorderLayout.CENTER);
        securityTest.addSecurityTestRunListener(runListener);
    }

    protected void addToolbarActions(JToolBar toolbar) {
        toolbar.add(runButton);
        toolbar.add(cancelButton);
        toolbar.add(setEndpointButton);
        toolbar.add(optionsButton);
    }

    protected JComponent buildTestStepList() {
        JSecurityTestTestStepList result = new JSecurityTestTestStepList(getModelItem(), securityTestLog);
        setTestStepList(result);
        return result;
    }

    protected void setTestStepList(JSecurityTestTestStepList testStepList) {
        this.testStepList = testStepList;
    }

    protected void addInspectors(JInspectorPanel inspectorPanel, String setupTitle, GroovyEditorModel setupModel,
                                 String tearDownTitle, GroovyEditorModel tearDownModel, String description) {
        setupGroovyEditor = new GroovyEditorComponent(setupModel, null);
        tearDownGroovyEditor = new GroovyEditorComponent(tearDownModel, null);
        inspectorPanel.addInspector(new GroovyEditorInspector(setupGroovyEditor, setupTitle, description));
        inspectorPanel.addInspector(new GroovyEditorInspector(tearDownGroovyEditor, tearDownTitle, description));
    }

    public JSecurityTestRunLog getSecurityTestLog() {
        return securityTestLog;
    }

    public JButton getOptionsButton() {
        return optionsButton;
    }

    public JButton getSetEndpointButton() {
        return setEndpointButton;
    }

    public SecurityTest getSecurityTest() {
        return getModelItem();
    }

    public boolean onClose(boolean canCancel) {
        if (getSecurityTest().isRunning()) {
            if (canCancel && !UISupport.confirm("Cancel running SecurityTest?", "Close SecurityTest")) {
                return false;
            }
            runner.cancel("closing panel");
        }
        getSecurityTest().removeSecurityTestRunListener(runListener);
        securityTestLog.release();
        testStepList.release();
        inspectorPanel.release();
        return super.onClose(canCancel);
    }

    private class ScriptModel extends AbstractGroovyEditorModel {
        private final boolean setup;

        ScriptModel(boolean setup) {
            super(new String[]{"log", "context", "securityTestRunner"}, SecurityTestDesktopPanel.this.getModelItem(),
                    setup ? "Setup" : "TearDown");
            this.setup = setup;
        }

        public String getScript() {
            return setup ? getSecurityTest().getSetupScript() : getSecurityTest().getTearDownScript();
        }

        public void setScript(String script) {
            if (setup) {
                getSecurityTest().setSetupScript(script);
            } else {
                getSecurityTest().setTearDownScript(script);
            }
        }
    }

    private class RunSecurityTestAction extends AbstractAction {
        RunSecurityTestAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/run_testcase.gif"));
            putValue(SHORT_DESCRIPTION, "Runs this SecurityTest");
        }

        public void actionPerformed(ActionEvent e) {
            getSecurityTest().run();
        }
    }

    private class CancelSecurityTestAction extends AbstractAction {
        CancelSecurityTestAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/stop_testcase.gif"));
            putValue(SHORT_DESCRIPTION, "Stops running this SecurityTest");
        }

        public void actionPerformed(ActionEvent e) {
            runner.cancel("canceled in UI");
        }
    }

    private class SetEndpointAction extends AbstractAction {
        SetEndpointAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/set_endpoint.gif"));
            putValue(SHORT_DESCRIPTION, "Sets the endpoint of all requests in this SecurityTest's TestCase");
        }

        public void actionPerformed(ActionEvent e) {
            String endpoint = UISupport.prompt("Endpoint for all requests", "Set Endpoint", "");
            if (endpoint != null) {
                for (TestStep testStep : getSecurityTest().getTestCase().getTestStepList()) {
                    if (testStep.hasProperty("Endpoint")) {
                        testStep.setPropertyValue("Endpoint", endpoint);
                    }
                }
            }
        }
    }
}
