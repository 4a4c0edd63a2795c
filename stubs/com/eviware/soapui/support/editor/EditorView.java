// Stand-in for the platform's editor view: one tab of an editor over its document.
package com.eviware.soapui.support.editor;

import javax.swing.JComponent;

public interface EditorView<T extends EditorDocument> {
    String getViewId();

    String getTitle();

    JComponent getComponent();

    T getDocument();

    void release();
}
