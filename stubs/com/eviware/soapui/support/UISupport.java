// Stand-in for the platform's UI helper: dialogs through XDialogs (logged when headless), icons, links and frames.
package com.eviware.soapui.support;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XFileDialogs;
import com.eviware.x.impl.swing.SwingDialogs;
import com.eviware.x.impl.swing.SwingFileDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class UISupport {
    public static final ImageIcon OPTIONS_ICON = createImageIcon("/options.gif");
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

    public static void setFileDialogs(XFileDialogs xFileDialogs) {
        fileDialogs = xFileDialogs;
    }

    public static void select(ModelItem modelItem) {
        if (SoapUI.getNavigator() != null) {
            SoapUI.getNavigator().selectModelItem(modelItem);
        }
    }

    public static DesktopPanel showDesktopPanel(ModelItem modelItem) {
        SoapUIDesktop desktop = SoapUI.getDesktop();
        DesktopPanel panel = desktop == null ? null : desktop.getDesktopPanel(modelItem);
        if (panel == null) {
            PanelBuilder<ModelItem> builder = PanelBuilderRegistry.getPanelBuilder(modelItem);
            if (builder == null || !builder.hasDesktopPanel()) {
                SoapUI.log.info("No panel for [" + modelItem.getName() + "]");
                return null;
            }
            panel = builder.buildDesktopPanel(modelItem);
        }
        return showDesktopPanel(panel);
    }

    public static DesktopPanel showDesktopPanel(DesktopPanel desktopPanel) {
        SoapUIDesktop desktop = SoapUI.getDesktop();
        return desktop == null ? desktopPanel : desktop.showDesktopPanel(desktopPanel);
    }

    public static String prompt(String question, String title, String value) {
        return dialogs.prompt(question, title, value);
    }

    public static Object prompt(String question, String title, Object[] objects) {
        return dialogs.prompt(question, title, objects);
    }

    public static URL findSplash(String filename) {
        return UISupport.class.getResource("/" + filename);
    }

    public static void showExtendedInfo(String title, String description, String content, Dimension size) {
        if (GraphicsEnvironment.isHeadless()) {
            SoapUI.log.info(title + ": " + content);
            return;
        }
        JEditorPane pane = new JEditorPane("text/html", content);
        pane.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(pane);
        scrollPane.setPreferredSize(size);
        JOptionPane.showMessageDialog(mainFrame, description == null ? scrollPane : new Object[]{description, scrollPane}, title,
                JOptionPane.PLAIN_MESSAGE);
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

    public static void showInfoMessage(String message, String title) {
        if (GraphicsEnvironment.isHeadless()) {
            SoapUI.log.info(title + ": " + message);
        } else {
            JOptionPane.showMessageDialog(getMainFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public static void showInfoMessage(String message) {
        if (GraphicsEnvironment.isHeadless()) {
            SoapUI.log.info(message);
        } else {
            dialogs.showInfoMessage(message);
        }
    }

    public static boolean confirm(String question, String title) {
        return dialogs.confirm(question, title);
    }

    public static boolean confirmExtendedInfo(String title, String description, String question, Dimension size) {
        // The size argument is ignored, and the description is joined to the question in a plain
        // confirm; the platform's version shows the description in an extended-info dialog of the
        // given size.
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

    public static void setPreferredHeight(Component component, int height) {
        component.setPreferredSize(new Dimension(component.getPreferredSize().width, height));
    }

    public static ImageIcon createImageIcon(String path) {
        URL url = UISupport.class.getResource(path);
        if (url == null) {
            SoapUI.log.warn("Failed to find icon " + path);
            return null;
        }
        return new ImageIcon(url);
    }

    public static JPanel buildPanelWithToolbar(JComponent top, JComponent content) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(top, BorderLayout.NORTH);
        panel.add(content, BorderLayout.CENTER);
        return panel;
    }

    public static JComponent createTabPanel(JTabbedPane tabs, boolean addBorder) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabs, BorderLayout.CENTER);
        if (addBorder) {
            panel.setBorder(new EmptyBorder(3, 3, 3, 3));
        }
        return panel;
    }

    public static JXToolBar createToolbar() {
        return new JXToolBar();
    }

    public static JXToolBar createSmallToolbar() {
        JXToolBar toolbar = new JXToolBar();
        toolbar.setRollover(true);
        return toolbar;
    }

    public static JButton createToolbarButton(Action action) {
        JButton button = new JButton(action);
        if (action.getValue(Action.SMALL_ICON) != null) {
            button.setText(null);
        } else if (button.getText() == null) {
            button.setText((String) action.getValue(Action.SHORT_DESCRIPTION));
        }
        return button;
    }

    public static JButton createToolbarButton(Action action, boolean enabled) {
        JButton button = createToolbarButton(action);
        button.setEnabled(enabled);
        return button;
    }

    public static JSplitPane createHorizontalSplit(Component left, Component right) {
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        splitPane.setResizeWeight(0.5);
        return splitPane;
    }

    public static JSplitPane createVerticalSplit(Component top, Component bottom) {
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom);
        splitPane.setResizeWeight(0.5);
        return splitPane;
    }

    public static <T extends JComponent> T addTitledBorder(T component, String title) {
        component.setBorder(javax.swing.BorderFactory.createTitledBorder(title));
        return component;
    }

    public static JPanel createEmptyPanel(int top, int left, int bottom, int right) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(top, left, bottom, right));
        return panel;
    }

    public static JPanel buildDescription(String title, String description, ImageIcon icon) {
        JPanel panel = createEmptyPanel(8, 8, 8, 8);
        panel.add(new JLabel("<html><b>" + title + "</b><br>" + description + "</html>", icon, JLabel.LEFT), BorderLayout.CENTER);
        return panel;
    }

    public static void initDialogActions(final javax.swing.JDialog dialog, Action helpAction, JButton defaultButton) {
        dialog.getRootPane().setDefaultButton(defaultButton);
        dialog.getRootPane().registerKeyboardAction(helpAction, javax.swing.KeyStroke.getKeyStroke("F1"), JComponent.WHEN_IN_FOCUSED_WINDOW);
        dialog.getRootPane().registerKeyboardAction(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                dialog.setVisible(false);
            }
        }, javax.swing.KeyStroke.getKeyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);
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
