// Stand-in for the platform's project panel: an overview with load/save script inspectors, and the TestSuites tab.
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.ScriptConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.ScriptConfigEditorModel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class WsdlProjectDesktopPanel extends ModelItemDesktopPanel<WsdlProject> {
    private JInspectorPanel overviewInspectorPanel;
    private WsdlProjectTestSuitesTabPanel testSuitesPanel;

    public WsdlProjectDesktopPanel(WsdlProject project) {
        super(project);
        JTabbedPane tabs = new JTabbedPane();
        addTabs(tabs);
        add(tabs, BorderLayout.CENTER);
    }

    protected void addTabs(JTabbedPane tabbedPane) {
        tabbedPane.addTab("Overview", null, buildOverviewTab(), "Project overview");
        testSuitesPanel = buildTestSuitesTab();
        tabbedPane.addTab("TestSuites", null, testSuitesPanel, "The TestSuites of this project");
    }

    /**
     * The overview here is only a read-only text area with the project name and its counts of
     * interfaces, TestSuites and MockServices, whereas the platform's project panel shows a fuller
     * overview with summary sections of project metrics.
     */
    private JPanel buildOverviewTab() {
        JTextArea summary = new JTextArea();
        summary.setEditable(false);
        WsdlProject project = getModelItem();
        summary.setText("Project: " + project.getName() + "\nInterfaces: " + project.getInterfaceCount()
                + "\nTestSuites: " + project.getTestSuiteCount() + "\nMockServices: " + project.getMockServiceList().size());
        overviewInspectorPanel = JInspectorPanelFactory.build(new JScrollPane(summary));
        addOverviewInspectors(overviewInspectorPanel);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(buildOverviewToolbar(), BorderLayout.NORTH);
        panel.add(overviewInspectorPanel.getComponent(), BorderLayout.CENTER);
        return panel;
    }

    protected WsdlProjectTestSuitesTabPanel buildTestSuitesTab() {
        return new WsdlProjectTestSuitesTabPanel(getModelItem());
    }

    protected void addOverviewInspectors(JInspectorPanel panel) {
        panel.addInspector(new GroovyEditorInspector(buildLoadScriptPanel(), "Load Script",
                "Script to run after loading the project"));
        panel.addInspector(new GroovyEditorInspector(buildSaveScriptPanel(), "Save Script",
                "Script to run before saving the project"));
    }

    protected GroovyEditorComponent buildLoadScriptPanel() {
        return new GroovyEditorComponent(new ScriptModel("Load", true), null);
    }

    protected GroovyEditorComponent buildSaveScriptPanel() {
        return new GroovyEditorComponent(new ScriptModel("Save", false), null);
    }

    protected JXToolBar buildOverviewToolbar() {
        return UISupport.createSmallToolbar();
    }

    public boolean onClose(boolean canCancel) {
        testSuitesPanel.release();
        overviewInspectorPanel.release();
        return true;
    }

    private class ScriptModel extends ScriptConfigEditorModel {
        ScriptModel(String name, boolean afterLoad) {
            super(new String[]{"log", "project"}, WsdlProjectDesktopPanel.this.getModelItem(), name, afterLoad);
        }

        protected ScriptConfig getScriptConfig(boolean create) {
            ProjectConfig config = WsdlProjectDesktopPanel.this.getModelItem().getConfig();
            ScriptConfig script = first ? config.getAfterLoadScript() : config.getBeforeSaveScript();
            return script != null || !create ? script : first ? config.addNewAfterLoadScript() : config.addNewBeforeSaveScript();
        }
    }
}
