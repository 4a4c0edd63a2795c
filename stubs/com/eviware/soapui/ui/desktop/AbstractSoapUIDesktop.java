// Stand-in for the platform's desktop base: keeps the open panels; subclasses lay out their components.
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSoapUIDesktop implements SoapUIDesktop {
    private final List<DesktopPanel> panels = new ArrayList<DesktopPanel>();
    private final Map<DesktopPanel, PropertyChangeListener> renameListeners = new HashMap<DesktopPanel, PropertyChangeListener>();

    protected abstract void addPanelComponent(DesktopPanel desktopPanel);

    protected abstract void removePanelComponent(DesktopPanel desktopPanel);

    protected abstract void selectPanelComponent(DesktopPanel desktopPanel);

    protected abstract void titleChanged(DesktopPanel desktopPanel);

    public DesktopPanel showDesktopPanel(DesktopPanel desktopPanel) {
        if (!panels.contains(desktopPanel)) {
            panels.add(desktopPanel);
            addPanelComponent(desktopPanel);
            if (desktopPanel.getModelItem() != null) {
                renameListeners.put(desktopPanel, e -> titleChanged(desktopPanel));
                desktopPanel.getModelItem().addPropertyChangeListener(ModelItem.NAME_PROPERTY, renameListeners.get(desktopPanel));
            }
        }
        selectPanelComponent(desktopPanel);
        return desktopPanel;
    }

    public boolean closeDesktopPanel(DesktopPanel desktopPanel) {
        if (!panels.contains(desktopPanel) || !desktopPanel.onClose(true)) {
            return false;
        }
        panels.remove(desktopPanel);
        removePanelComponent(desktopPanel);
        if (renameListeners.containsKey(desktopPanel)) {
            desktopPanel.getModelItem().removePropertyChangeListener(ModelItem.NAME_PROPERTY, renameListeners.remove(desktopPanel));
        }
        return true;
    }

    public boolean closeDependantPanels(ModelItem modelItem) {
        boolean closed = true;
        for (DesktopPanel panel : getDesktopPanels()) {
            if (panel.getModelItem() == modelItem || panel.dependsOn(modelItem)) {
                closed &= closeDesktopPanel(panel);
            }
        }
        return closed;
    }

    public boolean closeAll() {
        boolean closed = true;
        for (DesktopPanel panel : getDesktopPanels()) {
            closed &= closeDesktopPanel(panel);
        }
        return closed;
    }

    public DesktopPanel[] getDesktopPanels() {
        return panels.toArray(new DesktopPanel[panels.size()]);
    }

    public DesktopPanel getDesktopPanel(ModelItem modelItem) {
        for (DesktopPanel panel : panels) {
            if (panel.getModelItem() == modelItem) {
                return panel;
            }
        }
        return null;
    }
}
