// Stand-in for the platform's editor: a document shown in tabbed views, with inspectors below that follow the location.
package com.eviware.soapui.support.editor;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class Editor<T extends EditorDocument> extends JPanel implements PropertyChangeListener {
    private final T document;
    private final List<EditorView<T>> views = new ArrayList<EditorView<T>>();
    private final List<EditorInspector<T>> inspectors = new ArrayList<EditorInspector<T>>();
    private final JTabbedPane viewTabs = new JTabbedPane(JTabbedPane.TOP);
    private final JTabbedPane inspectorTabs = new JTabbedPane(JTabbedPane.BOTTOM);
    private final JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewTabs, null);

    public Editor(T document) {
        super(new BorderLayout());
        this.document = document;
        split.setResizeWeight(0.7);
        add(viewTabs, BorderLayout.CENTER);
    }

    public T getDocument() {
        return document;
    }

    public void addEditorView(EditorView<T> view) {
        views.add(view);
        viewTabs.addTab(view.getTitle(), view.getComponent());
    }

    public EditorView<T> getView(String viewId) {
        for (EditorView<T> view : views) {
            if (view.getViewId().equals(viewId)) {
                return view;
            }
        }
        return null;
    }

    public void addInspector(EditorInspector<T> inspector) {
        if (inspectors.isEmpty()) {
            remove(viewTabs);
            split.setTopComponent(viewTabs);
            split.setBottomComponent(inspectorTabs);
            add(split, BorderLayout.CENTER);
        }
        inspectors.add(inspector);
        inspectorTabs.addTab(inspector.getTitle(), null, inspector.getComponent(), inspector.getDescription());
        inspectorTabs.setEnabledAt(inspectorTabs.getTabCount() - 1, inspector.isEnabled());
        inspector.addPropertyChangeListener(this);
    }

    public EditorInspector<T> getInspector(String inspectorId) {
        for (EditorInspector<T> inspector : inspectors) {
            if (inspector.getInspectorId().equals(inspectorId)) {
                return inspector;
            }
        }
        return null;
    }

    public void locationChanged(EditorLocation<T> location) {
        for (EditorInspector<T> inspector : inspectors) {
            inspector.locationChanged(location);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        int index = inspectors.indexOf(evt.getSource());
        if (index >= 0) {
            inspectorTabs.setTitleAt(index, inspectors.get(index).getTitle());
            inspectorTabs.setEnabledAt(index, inspectors.get(index).isEnabled());
        }
    }

    public void release() {
        for (EditorView<T> view : views) {
            view.release();
        }
        for (EditorInspector<T> inspector : inspectors) {
            inspector.release();
        }
    }
}
