/*
 * Preferences page that shows the stored code templates as editable name and template rows.
 * setFormValues loads the rows from the XML map in the settings, the toolbar adds blank rows or
 * deletes the selected one, and getFormValues writes the rows back as XML before reapplying them
 * to the editor. The table model is created once and shared by all of these calls, while the panel
 * is built on the first getComponent call.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the Groovy editor code templates kept in the CodeTemplates setting. A template is
 * written with backslash-n for a line break and a '|' where the caret goes.
 */
public class CodeTemplatesPrefs implements Prefs {
    /**
     * Column 0 is the name and column 1 the template; a plain DefaultTableModel leaves every cell
     * editable.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Name", "Template"}, 0);
    private JPanel panel;

    public String getTitle() {
        return "Code Templates";
    }

    public JComponent getComponent() {
        // Built once; later calls return the same panel, so its table and toolbar actions keep
        // working on the one model.
        if (panel == null) {
            final JTable table = new JTable(model);
            JToolBar toolbar = new JToolBar();
            toolbar.setFloatable(false);
            toolbar.add(new AbstractAction("Add") {
                public void actionPerformed(ActionEvent e) {
                    model.addRow(new Object[]{"", ""});
                }
            });
            toolbar.add(new AbstractAction("Remove") {
                public void actionPerformed(ActionEvent e) {
                    // getSelectedRow is -1 when nothing is selected, so Remove then does nothing.
                    if (table.getSelectedRow() >= 0) {
                        model.removeRow(table.getSelectedRow());
                    }
                }
            });
            panel = new JPanel(new BorderLayout());
            panel.add(toolbar, BorderLayout.NORTH);
            panel.add(new JScrollPane(table), BorderLayout.CENTER);
        }
        return panel;
    }

    public void setFormValues(Settings settings) {
        // Clears earlier rows first, so loading again does not duplicate them; the null default is
        // what fromXml gets when the setting is absent.
        model.setRowCount(0);
        for (Map.Entry<String, String> entry : StringToStringMap.fromXml(settings.getString("CodeTemplates", null)).entrySet()) {
            model.addRow(new Object[]{entry.getKey(), entry.getValue()});
        }
    }

    /**
     * Rows without a name are dropped. The stored templates are then applied to the editor, which
     * also puts back the two built-in templates.
     */
    public void getFormValues(Settings settings) {
        StringToStringMap map = new StringToStringMap();
        for (int row = 0; row < model.getRowCount(); row++) {
            // The name is trimmed, so a name made only of spaces counts as empty, while the
            // template keeps its spaces.
            String name = String.valueOf(model.getValueAt(row, 0)).trim();
            if (name.length() > 0) {
                map.put(name, String.valueOf(model.getValueAt(row, 1)));
            }
        }
        // Written before the reset, which is handed these same settings and so sees the new
        // templates.
        settings.setString("CodeTemplates", map.toXml());
        SoapUIPro.getSoapUIProCore().resetCodeTemplates(settings, false, true);
    }
}
