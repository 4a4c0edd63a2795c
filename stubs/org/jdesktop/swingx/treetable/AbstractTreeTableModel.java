// Stand-in for SwingX 1.6.1's AbstractTreeTableModel, with the older event helpers and child lookup the coverage tree uses.
package org.jdesktop.swingx.treetable;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.tree.TreeModelSupport;

public abstract class AbstractTreeTableModel implements TreeTableModel {
    protected Object root;
    protected TreeModelSupport modelSupport;

    public AbstractTreeTableModel() {
        this(null);
    }

    public AbstractTreeTableModel(Object root) {
        this.root = root;
        this.modelSupport = new TreeModelSupport(this);
    }

    public Class<?> getColumnClass(int column) {
        return Object.class;
    }

    /**
     * Only a single letter is built here, so columns 0 to 25 give "A" to "Z" as in SwingX, but
     * column 26 gives "[" in this stub, while SwingX, like Swing's AbstractTableModel, continues
     * spreadsheet-style with "AA", "AB" and so on.
     */
    public String getColumnName(int column) {
        return String.valueOf((char) ('A' + column));
    }

    public int getHierarchicalColumn() {
        return 0;
    }

    public Object getRoot() {
        return root;
    }

    public boolean isCellEditable(Object node, int column) {
        return false;
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public void setValueAt(Object value, Object node, int column) {
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public int getIndexOfChild(Object parent, Object child) {
        for (int i = 0; i < getChildCount(parent); i++) {
            if (getChild(parent, i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener listener) {
        modelSupport.addTreeModelListener(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        modelSupport.removeTreeModelListener(listener);
    }

    public TreeModelListener[] getTreeModelListeners() {
        return modelSupport.getTreeModelListeners();
    }

    protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener listener : getTreeModelListeners()) {
            listener.treeNodesInserted(e);
        }
    }

    protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener listener : getTreeModelListeners()) {
            listener.treeNodesRemoved(e);
        }
    }
}
