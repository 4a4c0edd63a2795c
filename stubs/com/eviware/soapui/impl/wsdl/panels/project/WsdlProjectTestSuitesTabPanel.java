// Stand-in for the platform's project TestSuites tab: the suites, run/cancel of all of them and a run log.
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class WsdlProjectTestSuitesTabPanel extends JPanel {
    private final WsdlProject project;
    private final JTextArea runLog = new JTextArea();
    private final JInspectorPanel inspectorPanel;
    private final JButton runButton = new JButton(new RunAction());
    private final JButton cancelButton = new JButton(new CancelAction());
    private volatile WsdlTestSuiteRunner currentRunner;
    private volatile boolean canceled;

    public WsdlProjectTestSuitesTabPanel(WsdlProject project) {
        super(new BorderLayout());
        this.project = project;
        JXToolBar toolbar = UISupport.createToolbar();
        addToolbarActions(toolbar);
        add(toolbar, BorderLayout.NORTH);

        DefaultListModel<String> suitesModel = new DefaultListModel<String>();
        for (TestSuite testSuite : project.getTestSuiteList()) {
            suitesModel.addElement(testSuite.getName());
        }
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("TestSuites", new JScrollPane(new JList<String>(suitesModel)));
        runLog.setEditable(false);
        tabs.addTab("Run Log", new JScrollPane(runLog));
        inspectorPanel = JInspectorPanelFactory.build(tabs);
        addTabs(tabs, inspectorPanel);
        add(inspectorPanel.getComponent(), BorderLayout.CENTER);
    }

    public WsdlProject getProject() {
        return project;
    }

    protected void addTabs(JTabbedPane tabs, JInspectorPanel inspectorPanel) {
    }

    protected void addToolbarActions(JXToolBar toolbar) {
        cancelButton.setEnabled(false);
        toolbar.add(runButton);
        toolbar.add(cancelButton);
    }

    /**
     * This stub runs the suites itself, one after another on a new thread, with a
     * WsdlTestSuiteRunner for each, and logs only each suite's name and status; the platform's tab
     * runs the whole project through a project runner instead.
     */
    protected void runProject() {
        beforeRun();
        canceled = false;
        new Thread(new Runnable() {
            public void run() {
                for (TestSuite testSuite : project.getTestSuiteList()) {
                    if (canceled) {
                        break;
                    }
                    currentRunner = new WsdlTestSuiteRunner((WsdlTestSuite) testSuite, new StringToObjectMap());
                    currentRunner.start(false);
                    log(testSuite.getName() + " - " + currentRunner.getStatus());
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        afterRun();
                    }
                });
            }
        }, "Run of Project [" + project.getName() + "]").start();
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

    public void release() {
        canceled = true;
        WsdlTestSuiteRunner runner = currentRunner;
        if (runner != null && runner.getStatus() == TestRunner.Status.RUNNING) {
            runner.cancel("closing panel");
        }
        inspectorPanel.release();
    }

    private void log(final String line) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                runLog.append(line + "\n");
            }
        });
    }

    private class RunAction extends AbstractAction {
        RunAction() {
            super("Run");
        }

        public void actionPerformed(ActionEvent e) {
            runProject();
        }
    }

    private class CancelAction extends AbstractAction {
        CancelAction() {
            super("Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            canceled = true;
            WsdlTestSuiteRunner runner = currentRunner;
            if (runner != null) {
                runner.cancel("canceled in UI");
            }
        }
    }
}
