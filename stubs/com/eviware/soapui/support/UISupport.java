// Stand-in for the platform's UI helper: dialogs through XDialogs (logged when headless), icons, links and frames.
package com.eviware.soapui.support;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XFileDialogs;
import com.eviware.x.impl.swing.SwingDialogs;
import com.eviware.x.impl.swing.SwingFileDialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class UISupport {
    private static Frame mainFrame;
    private static XDialogs dialogs = new SwingDialogs(null);
    private static XFileDialogs fileDialogs = new SwingFileDialogs(null);

    public static Frame getMainFrame() {
        return mainFrame;
    }

    public static void setMainFrame(Frame frame) {
        mainFrame = frame;
        dialogs = new SwingDialogs(frame);
        fileDialogs = new SwingFileDialogs(frame);
    }

    public static XDialogs getDialogs() {
        return dialogs;
    }

    public static void setDialogs(XDialogs xDialogs) {
        dialogs = xDialogs;
    }

    public static XFileDialogs getFileDialogs() {
        return fileDialogs;
    }

    public static void select(ModelItem modelItem) {
    }

    public static void showErrorMessage(String message) {
        if (GraphicsEnvironment.isHeadless()) {
            SoapUI.log.error(message);
        } else {
            dialogs.showErrorMessage(message);
        }
    }

    public static void showErrorMessage(Exception e) {
        showErrorMessage(e.toString());
    }

    public static void showInfoMessage(String message) {
        if (GraphicsEnvironment.isHeadless()) {
            SoapUI.log.info(message);
        } else {
            dialogs.showInfoMessage(message);
        }
    }

    public static boolean confirm(String question, String title) {
        return !GraphicsEnvironment.isHeadless() && dialogs.confirm(question, title);
    }

    public static boolean confirmExtendedInfo(String title, String description, String question, Dimension size) {
        return confirm(description.length() == 0 ? question : description + "\n\n" + question, title);
    }

    public static void setHourglassCursor() {
        if (mainFrame != null) {
            mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void resetCursor() {
        if (mainFrame != null) {
            mainFrame.setCursor(Cursor.getDefaultCursor());
        }
    }

    public static ImageIcon createImageIcon(String path) {
        URL url = UISupport.class.getResource(path);
        if (url == null) {
            SoapUI.log.warn("Failed to find icon " + path);
            return null;
        }
        return new ImageIcon(url);
    }

    public static void centerDialog(Window dialog) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = dialog.getSize();
        dialog.setLocation(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
    }

    public static JLabel createLabelLink(final String url, String text) {
        JLabel label = new JLabel("<html><a href=\"" + url + "\">" + text + "</a></html>");
        label.setForeground(Color.blue);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                try {
                    Desktop.getDesktop().browse(new URI(url));
                } catch (Exception ex) {
                    SoapUI.logError(ex, "Failed to open " + url);
                }
            }
        });
        return label;
    }
}
