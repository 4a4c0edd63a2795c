/*
 * Creates the tabbed desktop, in which AbstractSoapUIDesktop manages the list of open panels and
 * calls the hooks below to add, remove, retitle and select the matching tabs. The component of
 * each panel is the key that ties a panel to its tab. A mouse listener on the tab strip closes the
 * panel under a middle click. The workspace argument is not used.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.desktop.AbstractSoapUIDesktop;
import com.eviware.soapui.ui.desktop.DesktopFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Builds the desktop that shows every open panel as a tab. A middle click on a tab closes its
 * panel.
 */
public class TabbedSoapUIDesktopFactory implements DesktopFactory {

    public SoapUIDesktop createDesktop(Workspace workspace) {
        return new TabbedSoapUIDesktop();
    }

    /**
     * Tab indexes are used as indexes into getDesktopPanels(), so tabs must stay in the same order
     * as that array.
     */
    private static class TabbedSoapUIDesktop extends AbstractSoapUIDesktop {
        private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

        public TabbedSoapUIDesktop() {
            tabs.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int index = tabs.indexAtLocation(e.getX(), e.getY());
                    // indexAtLocation gives -1 when the click misses every tab, and BUTTON2 is the
                    // middle mouse button.
                    if (index >= 0 && e.getButton() == MouseEvent.BUTTON2) {
                        closeDesktopPanel(getDesktopPanels()[index]);
                    }
                }
            });
        }

        protected void addPanelComponent(DesktopPanel desktopPanel) {
            // Each new tab is added at the end, so tab order follows the order in which panels
            // were added.
            tabs.addTab(desktopPanel.getTitle(), desktopPanel.getIcon(), desktopPanel.getComponent(), desktopPanel.getDescription());
        }

        protected void removePanelComponent(DesktopPanel desktopPanel) {
            tabs.remove(desktopPanel.getComponent());
        }

        protected void titleChanged(DesktopPanel desktopPanel) {
            // The tab is found by its component, because its title may already have changed.
            tabs.setTitleAt(tabs.indexOfComponent(desktopPanel.getComponent()), desktopPanel.getTitle());
        }

        protected void selectPanelComponent(DesktopPanel desktopPanel) {
            tabs.setSelectedComponent(desktopPanel.getComponent());
        }

        public DesktopPanel getSelectedPanel() {
            int index = tabs.getSelectedIndex();
            // Gives null when there are no tabs and so nothing is selected.
            return index < 0 ? null : getDesktopPanels()[index];
        }

        public JComponent getDesktopComponent() {
            return tabs;
        }
    }
}
