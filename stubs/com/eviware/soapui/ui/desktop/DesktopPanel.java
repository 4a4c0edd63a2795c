// Stand-in for the platform's desktop panel interface: a panel the desktop shows for a model item.
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface DesktopPanel {
    String getTitle();

    String getDescription();

    ModelItem getModelItem();

    boolean onClose(boolean canCancel);

    JComponent getComponent();

    boolean dependsOn(ModelItem modelItem);

    Icon getIcon();
}
