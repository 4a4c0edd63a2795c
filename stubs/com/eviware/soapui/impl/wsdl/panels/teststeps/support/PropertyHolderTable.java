// Stand-in for the platform's property table: name/value rows of a property holder, values editable, kept in step with it.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class PropertyHolderTable extends JPanel {
    private final TestPropertyHolder holder;
    private final PropertiesModel model = new PropertiesModel();
    private final JTable propertiesTable = new JTable(model);
    private final TestPropertyListenerAdapter holderListener = new TestPropertyListenerAdapter() {
        public void propertyAdded(String name) {
            model.fireTableDataChanged();
        }

        public void propertyRemoved(String name) {
            model.fireTableDataChanged();
        }

        public void propertyRenamed(String oldName, String newName) {
            model.fireTableDataChanged();
        }

        public void propertyValueChanged(String name, String oldValue, String newValue) {
            model.fireTableDataChanged();
        }

        public void propertyMoved(String name, int oldIndex, int newIndex) {
            model.fireTableDataChanged();
        }
    };

    public PropertyHolderTable(TestPropertyHolder holder) {
        super(new BorderLayout());
        this.holder = holder;
        holder.addTestPropertyListener(holderListener);
        add(propertiesTable, BorderLayout.CENTER);
        add(propertiesTable.getTableHeader(), BorderLayout.NORTH);
    }

    public JTable getPropertiesTable() {
        return propertiesTable;
    }

    public void release() {
        holder.removeTestPropertyListener(holderListener);
    }

    private class PropertiesModel extends AbstractTableModel {
        public int getRowCount() {
            return holder.getPropertyCount();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "Name" : "Value";
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            String name = holder.getPropertyNames()[rowIndex];
            return columnIndex == 0 ? name : holder.getPropertyValue(name);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1;
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            holder.setPropertyValue(holder.getPropertyNames()[rowIndex], value == null ? null : value.toString());
        }
    }
}
