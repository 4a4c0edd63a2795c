// Stand-in for the platform's drop target that puts a dropped test property, as a property expansion, into the table cell under the cursor.
package com.eviware.soapui.support.dnd;

import com.eviware.soapui.model.ModelItem;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JTable;

public class JTableTestPropertyDropTarget extends DropTargetAdapter {
    private final JTable table;

    public JTableTestPropertyDropTarget(ModelItem modelItem, JTable table) {
        this.table = table;
    }

    public void dragOver(DropTargetDragEvent event) {
        if (!event.isDataFlavorSupported(DataFlavor.stringFlavor) || getCell(event.getLocation()) == null) {
            event.rejectDrag();
        } else {
            event.acceptDrag(event.getDropAction());
        }
    }

    public void drop(DropTargetDropEvent event) {
        int[] cell = getCell(event.getLocation());
        if (cell == null || !event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            event.rejectDrop();
            return;
        }
        try {
            event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK);
            String value = (String) event.getTransferable().getTransferData(DataFlavor.stringFlavor);
            if (!value.startsWith("${")) {
                value = "${" + value + "}";
            }
            table.setValueAt(value, cell[0], cell[1]);
            event.dropComplete(true);
        } catch (Exception e) {
            event.dropComplete(false);
        }
    }

    private int[] getCell(Point point) {
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        return row < 0 || column < 0 || !table.isCellEditable(row, column) ? null : new int[] {row, column};
    }
}
