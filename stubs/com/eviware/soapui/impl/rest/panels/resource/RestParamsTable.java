// Stand-in for the platform's REST parameters table: names and editable values of a request's parameters, with Add and Remove.
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class RestParamsTable extends JPanel {
    private final StringToStringMap params;
    private final List<String> names;
    private final AbstractTableModel tableModel = new AbstractTableModel() {
        public int getRowCount() {
            return names.size();
        }

        public int getColumnCount() {
            // Only name and value columns are shown, and only values can be edited; SoapUI's
            // parameters table also shows each parameter's style and level.
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "Name" : "Value";
        }

        public Object getValueAt(int row, int column) {
            return column == 0 ? names.get(row) : params.get(names.get(row));
        }

        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }

        public void setValueAt(Object value, int row, int column) {
            params.put(names.get(row), String.valueOf(value));
        }
    };
    private final JTable paramsTable = new JTable(tableModel);

    public RestParamsTable(StringToStringMap params) {
        super(new BorderLayout());
        this.params = params;
        names = new ArrayList<String>(params.keySet());
        JXToolBar toolbar = UISupport.createSmallToolbar();
        toolbar.add(new JButton(new AbstractAction("Add") {
            public void actionPerformed(ActionEvent e) {
                String name = UISupport.prompt("Name of the new parameter", "Add Parameter", "");
                if (name != null && name.length() > 0 && !names.contains(name)) {
                    RestParamsTable.this.params.put(name, "");
                    names.add(name);
                    tableModel.fireTableDataChanged();
                }
            }
        }));
        toolbar.add(new JButton(new AbstractAction("Remove") {
            public void actionPerformed(ActionEvent e) {
                int row = paramsTable.getSelectedRow();
                if (row >= 0) {
                    RestParamsTable.this.params.remove(names.remove(row));
                    tableModel.fireTableDataChanged();
                }
            }
        }));
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(paramsTable), BorderLayout.CENTER);
    }

    public JTable getParamsTable() {
        return paramsTable;
    }
}
