/*
 * Preferences page that lists the drivers held by the SoapUIProCore's JDBC driver holder in a
 * read-only table with three columns. The toolbar actions change the holder directly and then call
 * refresh, which rebuilds every row from the holder. setFormValues only refreshes, and
 * getFormValues saves the holder's properties without using the Settings it is given. The table
 * model is shared by all of these calls, and the panel is made on the first getComponent call.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.SettingsTestJdbcDriverHolder;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the JDBC drivers of the shared driver holder. Drivers can be added from a properties
 * file, removed, or reset to the defaults; OK writes them back to the settings.
 */
public class JdbcDriversPrefs implements Prefs {
    /**
     * No cell can be edited, so drivers change only through the toolbar actions and the table
     * stays a copy of the holder.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Driver", "Class", "Connection Template"}, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private JPanel panel;

    public String getTitle() {
        return "JDBC Drivers";
    }

    /**
     * The cast requires the holder to be the settings-backed kind, which provides
     * addDriversFromFile and removeDriver; any other kind makes it throw ClassCastException.
     */
    private static SettingsTestJdbcDriverHolder getHolder() {
        return (SettingsTestJdbcDriverHolder) SoapUIPro.SoapUIProCore.getJdbcDriverProperties();
    }

    public JComponent getComponent() {
        if (panel == null) {
            final JTable table = new JTable(model);
            JToolBar toolbar = new JToolBar();
            toolbar.setFloatable(false);
            toolbar.add(new AbstractAction("Add from File") {
                public void actionPerformed(ActionEvent e) {
                    // The dialog returns null when cancelled, and then nothing changes.
                    File file = UISupport.getFileDialogs().open(this, "Select driver properties", ".properties", "Properties files (*.properties)", null);
                    if (file != null) {
                        getHolder().addDriversFromFile(file.getAbsolutePath());
                        refresh();
                    }
                }
            });
            toolbar.add(new AbstractAction("Remove") {
                public void actionPerformed(ActionEvent e) {
                    if (table.getSelectedRow() >= 0) {
                        // Column 0 holds the driver name, which is the key that removeDriver
                        // takes.
                        getHolder().removeDriver((String) model.getValueAt(table.getSelectedRow(), 0));
                        refresh();
                    }
                }
            });
            toolbar.add(new AbstractAction("Reset to Defaults") {
                public void actionPerformed(ActionEvent e) {
                    // Nothing is reloaded unless the user confirms.
                    if (UISupport.confirm("Replace all drivers with the default drivers?", "JDBC Drivers")) {
                        SoapUIPro.getSoapUIProCore().reloadDefaultDriversSettings();
                        refresh();
                    }
                }
            });
            panel = new JPanel(new BorderLayout());
            panel.add(toolbar, BorderLayout.NORTH);
            panel.add(new JScrollPane(table), BorderLayout.CENTER);
        }
        return panel;
    }

    private void refresh() {
        TestJdbcDriverHolder holder = getHolder();
        // The rows are cleared first, so each refresh is a full rebuild and never appends.
        model.setRowCount(0);
        for (String name : holder.getDriverNames()) {
            model.addRow(new Object[]{name, holder.getDriverClass(name), holder.getConnectionTemplate(name)});
        }
    }

    public void setFormValues(Settings settings) {
        refresh();
    }

    /**
     * The actions have already changed the holder, so OK only persists it.
     */
    public void getFormValues(Settings settings) {
        SoapUIPro.SoapUIProCore.saveJdbcDriverProperties();
    }
}
