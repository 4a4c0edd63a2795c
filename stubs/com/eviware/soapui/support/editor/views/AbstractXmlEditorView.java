// Stand-in for the platform's base XML editor view: titled tab over the editor's document, refreshed on document events.
package com.eviware.soapui.support.editor.views;

import com.eviware.soapui.support.editor.DocumentContent;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class AbstractXmlEditorView<T extends XmlDocument> implements EditorView<T>, PropertyChangeListener {
    private final String title;
    private final XmlEditor<T> editor;
    private final String viewId;
    private boolean updating;

    public AbstractXmlEditorView(String title, XmlEditor<T> editor, String viewId) {
        this.title = title;
        this.editor = editor;
        this.viewId = viewId;
        editor.getDocument().addPropertyChangeListener(EditorDocument.DOCUMENT_PROPERTY, this);
    }

    public String getViewId() {
        return viewId;
    }

    public String getTitle() {
        return title;
    }

    public XmlEditor<T> getEditor() {
        return editor;
    }

    public T getDocument() {
        return editor.getDocument();
    }

    public String getContent() {
        DocumentContent content = getDocument().getDocumentContent(EditorDocument.Format.RAW);
        return content == null ? null : content.getContentAsString();
    }

    public void setContent(String text) {
        DocumentContent content = getDocument().getDocumentContent(EditorDocument.Format.RAW);
        updating = true;
        try {
            getDocument().setDocumentContent(new DocumentContent(content == null ? null : content.getContentType(), text));
        } finally {
            updating = false;
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (!updating) {
            documentUpdated();
        }
    }

    protected abstract void documentUpdated();

    public void release() {
        getDocument().removePropertyChangeListener(EditorDocument.DOCUMENT_PROPERTY, this);
    }
}
