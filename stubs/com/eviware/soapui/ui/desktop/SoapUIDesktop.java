// Stand-in for the platform's desktop: the open desktop panels in the main window.
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;

import javax.swing.JComponent;

public interface SoapUIDesktop {
    DesktopPanel showDesktopPanel(DesktopPanel desktopPanel);

    boolean closeDesktopPanel(DesktopPanel desktopPanel);

    boolean closeDependantPanels(ModelItem modelItem);

    boolean closeAll();

    DesktopPanel[] getDesktopPanels();

    DesktopPanel getDesktopPanel(ModelItem modelItem);

    DesktopPanel getSelectedPanel();

    JComponent getDesktopComponent();
}
