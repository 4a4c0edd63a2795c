// Stand-in for the platform's panel builder base that builds no panel.
package com.eviware.soapui.impl;

import java.awt.Component;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class EmptyPanelBuilder<T extends ModelItem> implements PanelBuilder<T> {
    public boolean hasDesktopPanel() {
        return false;
    }

    public DesktopPanel buildDesktopPanel(T modelItem) {
        return null;
    }

    public boolean hasOverviewPanel() {
        return false;
    }

    public Component buildOverviewPanel(T modelItem) {
        return null;
    }
}
