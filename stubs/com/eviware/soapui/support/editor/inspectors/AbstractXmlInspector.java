// Stand-in for the platform's base XML inspector: id, title and enabled state, announced to the hosting editor.
package com.eviware.soapui.support.editor.inspectors;

import com.eviware.soapui.support.AbstractPropertyChangeNotifier;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.xml.XmlDocument;

public abstract class AbstractXmlInspector extends AbstractPropertyChangeNotifier implements EditorInspector<XmlDocument> {
    private final String inspectorId;
    private final String description;
    private String title;
    private boolean enabled;

    protected AbstractXmlInspector(String title, String description, boolean enabled, String inspectorId) {
        this.title = title;
        this.description = description;
        this.enabled = enabled;
        this.inspectorId = inspectorId;
    }

    public String getInspectorId() {
        return inspectorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        notifyPropertyChanged(TITLE_PROPERTY, old, title);
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(ENABLED_PROPERTY, !enabled, enabled);
    }

    public void locationChanged(EditorLocation<XmlDocument> location) {
    }

    public void release() {
    }
}
