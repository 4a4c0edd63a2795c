// Stand-in for the platform's panel builder interface: builds the desktop panel of a model item.
package com.eviware.soapui.model;

import com.eviware.soapui.ui.desktop.DesktopPanel;

public interface PanelBuilder<T extends ModelItem> {
    boolean hasDesktopPanel();

    DesktopPanel buildDesktopPanel(T modelItem);
}
