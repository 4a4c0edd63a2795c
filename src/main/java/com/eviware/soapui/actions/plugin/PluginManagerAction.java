/*
 * Main-window action that opens a modal dialog listing the loaded plugins by file name with their
 * actions, plus a button to install another plugin. Installing copies the chosen jar into the
 * plugin manager's folder, loads it from that copy and appends a row to the same table model the
 * dialog shows. The model is built afresh on each actionPerformed call, so reopening the dialog
 * shows the plugins the manager currently knows.
 */
package com.eviware.soapui.actions.plugin;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the loaded plugins with their actions. A plugin jar picked from a file is copied into the
 * plugins folder and loaded at once.
 */
public class PluginManagerAction extends AbstractAction {

    public PluginManagerAction() {
        super("Plugin Manager");
        putValue(Action.SHORT_DESCRIPTION, "Shows and installs plugins");
        putValue(Action.SMALL_ICON, UISupport.createImageIcon("/plugin_manager.png"));
    }

    public void actionPerformed(ActionEvent e) {
        final PluginManager pluginManager = SoapUIPro.getSoapUIProCore().getPluginManager();
        final DefaultTableModel model = new DefaultTableModel(new Object[]{"Plugin", "Actions"}, 0);
        for (PluginManager.Plugin plugin : pluginManager.getPlugins()) {
            // The Actions cell holds the getActions value as it is, and the table shows its
            // toString text.
            model.addRow(new Object[]{plugin.getFile().getName(), plugin.getActions()});
        }

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        panel.add(new JButton(new AbstractAction("Load Plugin from File...") {
            public void actionPerformed(ActionEvent event) {
                File file = UISupport.getFileDialogs().open(this, "Select plugin", ".jar", "Plugin files (*.jar)", null);
                if (file == null) {
                    return;
                }
                try {
                    File directory = pluginManager.getPluginDirectory();
                    // mkdirs creates the folder on first use; when the folder already exists it
                    // just returns false, without failing.
                    directory.mkdirs();
                    File target = new File(directory, file.getName());
                    // A jar of the same name already in the folder is overwritten.
                    Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // It is the copy in the plugin folder that gets loaded, not the file that was
                    // picked.
                    PluginManager.Plugin plugin = pluginManager.loadPlugin(target);
                    model.addRow(new Object[]{target.getName(), plugin.getActions()});
                } catch (Exception ex) {
                    UISupport.showErrorMessage(ex);
                }
            }
        }), BorderLayout.SOUTH);
        // Blocks until the dialog is closed; the Load button works while the dialog is open.
        JOptionPane.showMessageDialog(UISupport.getMainFrame(), panel, "Plugin Manager", JOptionPane.PLAIN_MESSAGE);
    }
}
