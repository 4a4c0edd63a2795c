// Stand-in for the platform's editor document: content shared by an editor's views, with change events.
package com.eviware.soapui.support.editor;

import java.beans.PropertyChangeListener;

public interface EditorDocument {
    String DOCUMENT_PROPERTY = "document";

    enum Format {
        RAW
    }

    DocumentContent getDocumentContent(Format format);

    void setDocumentContent(DocumentContent content);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
