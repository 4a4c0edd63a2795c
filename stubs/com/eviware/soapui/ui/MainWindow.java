// Stand-in for the platform's main window: File/View/Desktop/Help menus, toolbar, navigator, desktop and log area.
package com.eviware.soapui.ui;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.config.SettingConfig;
import com.eviware.soapui.config.SoapuiSettingsDocument;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.actions.support.OpenUrlAction;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.log.Log4JMonitor;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.DesktopRegistry;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class MainWindow {
    private static final String HELP_URL = "http://help.example/";
    private final JFrame frame;
    private final WorkspaceImpl workspace;
    private final SoapUIDesktop desktop;
    private final Navigator navigator;
    private final Log4JMonitor logMonitor = new Log4JMonitor();
    private final JXToolBar toolBar = new JXToolBar();
    private final Action newProjectAction = new SoapUI.NewWsdlProjectActionDelegate();
    private final Action exitAction = new AbstractAction("Exit") {
        public void actionPerformed(ActionEvent e) {
            if (UISupport.confirm("Save all projects before exit?", "Exit")) {
                workspace.save(false);
            } else {
                workspace.save(true);
            }
            try {
                SoapUI.getSoapUICore().saveSettings();
            } catch (Exception ex) {
                SoapUI.logError(ex, "Failed to save settings");
            }
            frame.dispose();
            System.exit(0);
        }
    };

    public MainWindow(String title, Workspace ws) {
        workspace = (WorkspaceImpl) ws;
        frame = new JFrame(title);
        frame.setIconImages(loadIcons(SoapUI.FRAME_ICON));
        desktop = DesktopRegistry.getInstance().createDesktop(SoapUI.getSettings().getString(UISettings.DESKTOP_TYPE, "Default"), ws);
        navigator = new Navigator(ws);
        logMonitor.addLogArea("SoapUI log", "com.eviware.soapui", true);
        logMonitor.addLogArea("groovy log", "groovy.log", false);
        frame.setJMenuBar(buildMenuBar());
        buildToolBar();
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigator, desktop.getDesktopComponent());
        main.setDividerLocation(250);
        JSplitPane content = new JSplitPane(JSplitPane.VERTICAL_SPLIT, main, logMonitor);
        content.setResizeWeight(0.8);
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(content, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitAction.actionPerformed(null);
            }
        });
        workspace.addWorkspaceListener(new WorkspaceListenerAdapter() {
            public void projectRemoved(Project project) {
                desktop.closeDependantPanels(project);
            }
        });
        frame.setSize(1000, 720);
        frame.setLocationRelativeTo(null);
    }

    private static List<Image> loadIcons(String paths) {
        List<Image> images = new ArrayList<Image>();
        if (paths != null) {
            for (String path : paths.split(";")) {
                ImageIcon icon = UISupport.createImageIcon(path);
                if (icon != null) {
                    images.add(icon.getImage());
                }
            }
        }
        return images;
    }

    private JMenuBar buildMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        file.add(newProjectAction);
        file.add(new ImportProjectAction());
        file.add(new AbstractAction("Save All Projects") {
            public void actionPerformed(ActionEvent e) {
                workspace.save(false);
            }
        });
        file.add(new AbstractAction("Close All Open Projects") {
            public void actionPerformed(ActionEvent e) {
                if (UISupport.confirm("Save projects before closing them?", "Close All Open Projects")) {
                    workspace.save(false);
                }
                for (Project project : new ArrayList<Project>(workspace.getProjectList())) {
                    workspace.removeProject(project);
                }
                workspace.save(true);
            }
        });
        file.addSeparator();
        file.add(SoapUIPreferencesAction.getInstance());
        file.add(new AbstractAction("Save Preferences") {
            public void actionPerformed(ActionEvent e) {
                try {
                    SoapUI.log.info("Saved preferences to " + SoapUI.getSoapUICore().saveSettings());
                } catch (Exception ex) {
                    UISupport.showErrorMessage(ex);
                }
            }
        });
        file.add(new ImportPreferencesAction());
        file.addSeparator();
        file.add(exitAction);
        menuBar.add(file);

        JMenu view = new JMenu("View");
        view.add(toggle("Navigator", navigator));
        view.add(toggle("Log", logMonitor));
        menuBar.add(view);

        JMenu desktopMenu = new JMenu("Desktop");
        desktopMenu.add(new AbstractAction("Close Current") {
            public void actionPerformed(ActionEvent e) {
                DesktopPanel panel = desktop.getSelectedPanel();
                if (panel != null) {
                    desktop.closeDesktopPanel(panel);
                }
            }
        });
        desktopMenu.add(new AbstractAction("Close All") {
            public void actionPerformed(ActionEvent e) {
                desktop.closeAll();
            }
        });
        menuBar.add(desktopMenu);

        JMenu help = new JMenu("Help");
        help.add(new OpenUrlAction("Starter Page", SoapUI.STARTER_PAGE_URL));
        help.add(new OpenUrlAction("Online Help", HELP_URL));
        help.add(new OpenUrlAction("Getting Started", HELP_URL + "getting-started"));
        help.add(new OpenUrlAction("Tutorials", HELP_URL + "tutorials"));
        help.add(new OpenUrlAction("Forum", HELP_URL + "forum"));
        help.addSeparator();
        help.add(new OpenUrlAction("Check for Updates", HELP_URL + "downloads"));
        help.add(new OpenUrlAction("Release Notes", HELP_URL + "release-notes"));
        help.addSeparator();
        help.add(new SystemPropertiesAction());
        help.add(new OpenUrlAction("Try the Pro version", "http://product.example/trial"));
        help.add(new OpenUrlAction("Report a Problem", HELP_URL + "report-problem"));
        help.addSeparator();
        help.add(new AbstractAction("About") {
            public void actionPerformed(ActionEvent e) {
                UISupport.showInfoMessage(frame.getTitle() + "\nJava " + System.getProperty("java.version"));
            }
        });
        menuBar.add(help);
        return menuBar;
    }

    private static JCheckBoxMenuItem toggle(String name, final Component component) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(name, true);
        item.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                component.setVisible(e.getStateChange() == ItemEvent.SELECTED);
                component.getParent().validate();
            }
        });
        return item;
    }

    private void buildToolBar() {
        toolBar.add(UISupport.createToolbarButton(newProjectAction));
        toolBar.add(UISupport.createToolbarButton(new ImportProjectAction()));
        toolBar.add(UISupport.createToolbarButton(new AbstractAction("Save All") {
            public void actionPerformed(ActionEvent e) {
                workspace.save(false);
            }
        }));
        toolBar.addSeparator();
        toolBar.add(UISupport.createToolbarButton(SoapUIPreferencesAction.getInstance()));
        toolBar.addSeparator();
        toolBar.add(UISupport.createToolbarButton(new OpenUrlAction("Forum", HELP_URL + "forum")));
        toolBar.add(UISupport.createToolbarButton(new OpenUrlAction("Trial", "http://product.example/trial")));
        toolBar.add(UISupport.createToolbarButton(new OpenUrlAction("Online Help", HELP_URL)));
        toolBar.addSeparator();
    }

    public void addPreferencesShortcut() {
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        frame.getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "preferences");
        frame.getRootPane().getActionMap().put("preferences", SoapUIPreferencesAction.getInstance());
    }

    public JFrame getFrame() {
        return frame;
    }

    public JXToolBar getToolBar() {
        return toolBar;
    }

    public Log4JMonitor getLogMonitor() {
        return logMonitor;
    }

    public SoapUIDesktop getDesktop() {
        return desktop;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    private class ImportProjectAction extends AbstractAction {
        ImportProjectAction() {
            super("Import Project");
            putValue(Action.SHORT_DESCRIPTION, "Imports an existing project into the workspace");
        }

        @SuppressWarnings("unchecked")
        public void actionPerformed(ActionEvent e) {
            SoapUIAction<Workspace> registered = (SoapUIAction<Workspace>) SoapUI.getActionRegistry().getAction("ImportWsdlProjectAction");
            if (registered != null) {
                registered.perform(workspace, null);
                return;
            }
            File file = UISupport.getFileDialogs().open(this, "Select project to import", ".xml", "Project files (*.xml)", null);
            if (file != null) {
                Project project = workspace.importProject(file.getAbsolutePath());
                UISupport.select(project);
                workspace.save(true);
            }
        }
    }

    public static class ImportPreferencesAction extends AbstractAction {
        public ImportPreferencesAction() {
            super("Import Preferences");
            putValue(Action.SHORT_DESCRIPTION, "Imports preferences from a settings file");
        }

        public void actionPerformed(ActionEvent e) {
            File file = UISupport.getFileDialogs().open(this, "Select settings file", ".xml", "Settings files (*.xml)", null);
            if (file == null) {
                return;
            }
            try {
                for (SettingConfig setting : SoapuiSettingsDocument.Factory.parse(file).getSoapuiSettings().getSettingList()) {
                    SoapUI.getSettings().setString(setting.getId(), setting.getStringValue());
                }
                applyImported();
                SoapUI.log.info("Imported preferences from " + file.getAbsolutePath());
            } catch (Exception ex) {
                UISupport.showErrorMessage(ex);
            }
        }

        protected void applyImported() {
        }
    }

    private static class SystemPropertiesAction extends AbstractAction {
        SystemPropertiesAction() {
            super("System Properties");
        }

        public void actionPerformed(ActionEvent e) {
            Map<String, String> properties = new TreeMap<String, String>();
            for (String name : System.getProperties().stringPropertyNames()) {
                properties.put(name, System.getProperty(name));
            }
            Object[][] rows = new Object[properties.size()][];
            int i = 0;
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                rows[i++] = new Object[]{entry.getKey(), entry.getValue()};
            }
            JScrollPane pane = new JScrollPane(new JTable(rows, new Object[]{"Name", "Value"}));
            JOptionPane.showMessageDialog(UISupport.getMainFrame(), pane, "System Properties", JOptionPane.PLAIN_MESSAGE);
        }
    }
}
