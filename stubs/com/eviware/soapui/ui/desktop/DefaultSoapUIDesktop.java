// Stand-in for the platform's plain desktop: each panel in an internal frame of a desktop pane.
package com.eviware.soapui.ui.desktop;

import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class DefaultSoapUIDesktop extends AbstractSoapUIDesktop {
    private final JDesktopPane desktopPane = new JDesktopPane();
    private final Map<DesktopPanel, JInternalFrame> frames = new HashMap<DesktopPanel, JInternalFrame>();

    protected void addPanelComponent(final DesktopPanel desktopPanel) {
        JInternalFrame frame = new JInternalFrame(desktopPanel.getTitle(), true, true, true, true);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                closeDesktopPanel(desktopPanel);
            }
        });
        if (desktopPanel.getIcon() != null) {
            frame.setFrameIcon(desktopPanel.getIcon());
        }
        frame.setContentPane(desktopPanel.getComponent());
        int offset = 20 * (frames.size() % 10);
        frame.setBounds(offset, offset, Math.max(400, desktopPane.getWidth() * 3 / 4), Math.max(300, desktopPane.getHeight() * 3 / 4));
        frames.put(desktopPanel, frame);
        desktopPane.add(frame);
        frame.setVisible(true);
    }

    protected void titleChanged(DesktopPanel desktopPanel) {
        frames.get(desktopPanel).setTitle(desktopPanel.getTitle());
    }

    protected void removePanelComponent(DesktopPanel desktopPanel) {
        JInternalFrame frame = frames.remove(desktopPanel);
        frame.dispose();
        desktopPane.remove(frame);
        desktopPane.repaint();
    }

    protected void selectPanelComponent(DesktopPanel desktopPanel) {
        try {
            frames.get(desktopPanel).setSelected(true);
        } catch (PropertyVetoException e) {
            return;
        }
        frames.get(desktopPanel).toFront();
    }

    public DesktopPanel getSelectedPanel() {
        for (Map.Entry<DesktopPanel, JInternalFrame> entry : frames.entrySet()) {
            if (entry.getValue() == desktopPane.getSelectedFrame()) {
                return entry.getKey();
            }
        }
        return null;
    }

    public JComponent getDesktopComponent() {
        return desktopPane;
    }
}
