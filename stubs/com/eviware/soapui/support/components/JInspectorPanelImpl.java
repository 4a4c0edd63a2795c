// Stand-in for the platform's inspector panel: content on top, inspectors as tabs below, split between them.
package com.eviware.soapui.support.components;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class JInspectorPanelImpl extends JPanel implements JInspectorPanel {
    private final List<Inspector> inspectors = new ArrayList<Inspector>();
    private final JTabbedPane inspectorTabs = new JTabbedPane();
    private final JSplitPane splitPane;

    public JInspectorPanelImpl(JComponent contentComponent) {
        super(new BorderLayout());
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, contentComponent, inspectorTabs);
        splitPane.setResizeWeight(0.7);
        splitPane.setOneTouchExpandable(true);
        add(splitPane, BorderLayout.CENTER);
    }

    public <T extends Inspector> T addInspector(T inspector) {
        inspectors.add(inspector);
        inspectorTabs.addTab(inspector.getTitle(), null, inspector.getComponent(), inspector.getDescription());
        return inspector;
    }

    public List<Inspector> getInspectors() {
        return inspectors;
    }

    public void activate(Inspector inspector) {
        inspectorTabs.setSelectedComponent(inspector.getComponent());
    }

    public void setDefaultDividerLocation(float location) {
        splitPane.setResizeWeight(location);
        splitPane.setDividerLocation(location);
    }

    public JComponent getComponent() {
        return this;
    }

    public void release() {
        for (Inspector inspector : inspectors) {
            inspector.release();
        }
        inspectors.clear();
    }
}
