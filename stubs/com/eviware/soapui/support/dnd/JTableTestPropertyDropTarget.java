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
    private final ModelItem modelItem;
    private final JTable table;

    public JTableTestPropertyDropTarget(ModelItem modelItem, JTable table) {
        this.modelItem = modelItem;
        this.table = table;
    }

    public void dragOver(DropTargetDragEvent dtde) {
        if (!dtde.isDataFlavorSupported(DataFlavor.stringFlavor) || getCell(dtde.getLocation()) == null) {
            dtde.rejectDrag();
        } else {
            dtde.acceptDrag(dtde.getDropAction());
        }
    }

    public void drop(DropTargetDropEvent dtde) {
        int[] cell = getCell(dtde.getLocation());
        if (cell == null || !dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            dtde.rejectDrop();
            return;
        }
        try {
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK);
            String value = (String) dtde.getTransferable().getTransferData(DataFlavor.stringFlavor);
            if (!value.startsWith("${")) {
                value = "${" + value + "}";
            }
            table.setValueAt(value, cell[0], cell[1]);
            dtde.dropComplete(true);
        } catch (Exception e) {
            dtde.dropComplete(false);
        }
    }

    private int[] getCell(Point point) {
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        return row < 0 || column < 0 || !table.isCellEditable(row, column) ? null : new int[] {row, column};
    }
}
