// Stand-in for the platform's editor inspector: a side panel of an editor that follows the selected location.
package com.eviware.soapui.support.editor;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public interface EditorInspector<T extends EditorDocument> {
    String TITLE_PROPERTY = "title";
    String ENABLED_PROPERTY = "enabled";

    String getInspectorId();

    String getTitle();

    String getDescription();

    JComponent getComponent();

    boolean isEnabled();

    void locationChanged(EditorLocation<T> location);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void release();
}
