// Stand-in for the platform's plain desktop panel: a title, a description and a component.
package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.swing.Icon;
import javax.swing.JComponent;

public class DefaultDesktopPanel implements DesktopPanel {
    private final String title;
    private final String description;
    private final JComponent component;

    public DefaultDesktopPanel(String title, String description, JComponent component) {
        this.title = title;
        this.description = description;
        this.component = component;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ModelItem getModelItem() {
        return null;
    }

    public boolean onClose(boolean canCancel) {
        return true;
    }

    public JComponent getComponent() {
        return component;
    }

    public boolean dependsOn(ModelItem modelItem) {
        return false;
    }

    public Icon getIcon() {
        return null;
    }
}
