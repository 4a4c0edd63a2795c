// Stand-in for the platform's desktop panel base of one model item.
package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ModelItemDesktopPanel<T extends ModelItem> extends JPanel implements DesktopPanel, PropertyChangeListener {
    private final T modelItem;

    public ModelItemDesktopPanel(T modelItem) {
        super(new BorderLayout());
        this.modelItem = modelItem;
        modelItem.addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    protected boolean release() {
        modelItem.removePropertyChangeListener(this);
        return true;
    }

    public T getModelItem() {
        return modelItem;
    }

    public String getTitle() {
        return modelItem.getName();
    }

    public String getDescription() {
        return modelItem.getDescription();
    }

    public Icon getIcon() {
        return modelItem.getIcon();
    }

    public JComponent getComponent() {
        return this;
    }

    public boolean onClose(boolean canCancel) {
        return release();
    }

    public boolean dependsOn(ModelItem item) {
        return ModelSupport.getModelItemAncestor(modelItem, item.getClass()) == item;
    }
}
