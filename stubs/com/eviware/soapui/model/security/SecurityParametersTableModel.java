// Stand-in for the platform's table of a scan's checked parameters (label, property name, XPath, enabled).
package com.eviware.soapui.model.security;

import com.eviware.soapui.config.CheckedParameterConfig;
import com.eviware.soapui.config.SecurityScanConfig;

import javax.swing.table.AbstractTableModel;

public class SecurityParametersTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"Label", "Name", "XPath", "Enabled"};
    private final SecurityScanConfig holder;

    public SecurityParametersTableModel(SecurityScanConfig holder) {
        this.holder = holder;
    }

    public int getRowCount() {
        return holder.sizeOfParameterArray();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Class<?> getColumnClass(int column) {
        return column == 3 ? Boolean.class : String.class;
    }

    public boolean isCellEditable(int row, int column) {
        return column != 1;
    }

    public Object getValueAt(int row, int column) {
        CheckedParameterConfig parameter = holder.getParameterArray(row);
        switch (column) {
            case 0:
                return parameter.getLabel();
            case 1:
                return parameter.getParameterName();
            case 2:
                return parameter.getXpath();
            default:
                return parameter.getChecked();
        }
    }

    public void setValueAt(Object value, int row, int column) {
        CheckedParameterConfig parameter = holder.getParameterArray(row);
        if (column == 0 && !hasLabel((String) value)) {
            parameter.setLabel((String) value);
        } else if (column == 2) {
            parameter.setXpath((String) value);
        } else if (column == 3) {
            parameter.setChecked((Boolean) value);
        }
        fireTableRowsUpdated(row, row);
    }

    private boolean hasLabel(String label) {
        for (CheckedParameterConfig parameter : holder.getParameterList()) {
            if (parameter.getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    public boolean addParameter(String label, String name, String xpath) {
        if (label == null || label.trim().length() == 0 || hasLabel(label)) {
            return false;
        }
        CheckedParameterConfig parameter = holder.addNewParameter();
        parameter.setLabel(label);
        parameter.setParameterName(name);
        parameter.setXpath(xpath);
        parameter.setChecked(true);
        fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
        return true;
    }

    public void removeRow(int row) {
        holder.removeParameter(row);
        fireTableRowsDeleted(row, row);
    }
}
