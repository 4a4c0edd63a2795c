// Stand-in for the platform's table of a property holder's bean properties.
package com.eviware.soapui.support.components;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.beanutils.PropertyUtils;

public class JPropertiesTable<T> extends JPanel {
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private T propertyObject;
    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return propertyObject == null ? 0 : rows.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int row, int column) {
            try {
                return column == 0 ? rows.get(row)[0] : PropertyUtils.getProperty(propertyObject, (String) rows.get(row)[1]);
            } catch (Exception e) {
                return null;
            }
        }

        public boolean isCellEditable(int row, int column) {
            return column == 1 && (Boolean) rows.get(row)[2];
        }

        public void setValueAt(Object value, int row, int column) {
            try {
                PropertyUtils.setProperty(propertyObject, (String) rows.get(row)[1], value);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
    };

    public JPropertiesTable(String title) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(title));
        JTable table = new JTable(model);
        table.setTableHeader(null);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void addProperty(String caption, String name, boolean editable) {
        rows.add(new Object[] { caption, name, editable });
        model.fireTableDataChanged();
    }

    public void setPropertyObject(T propertyObject) {
        this.propertyObject = propertyObject;
        model.fireTableDataChanged();
    }
}
