// Stand-in for the platform's table factory: swingx tables with the default look.
package com.eviware.soapui.support.swing;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

public class JTableFactory {
    private static final JTableFactory instance = new JTableFactory();

    public static JTableFactory getInstance() {
        return instance;
    }

    public JXTable makeJXTable(TableModel model) {
        JXTable table = new JXTable(model);
        table.setSortable(false);
        return table;
    }

    public JTable makeJTable(TableModel model) {
        return new JTable(model);
    }
}
