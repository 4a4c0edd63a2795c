/*
 * Base for a SwingX tree-table model that keeps a set of listeners, shows the tree in column 0 and
 * lets a cell be edited only when a model-wide switch and a per-node check from the subclass both
 * allow it. fireTreeNodeChanged sends each listener an event carrying the node's tree path and
 * column.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TreeModelListener;

import org.jdesktop.swingx.treetable.TreeTableModel;

public abstract class AbstractOutlineTreeModel implements TreeTableModel
{
	public static final Class<?> hierarchicalColumnClass = TreeTableModel.class;
	protected Set<TreeModelListener> listeners = new HashSet<TreeModelListener>();
	/**
	 * Starts false, so no cell can be edited until setEditable(true) is called.
	 */
	private boolean editable;
	protected void fireTreeNodeChanged( XmlTreeNode treeOutlineNode, int modelIndex )
	{
		for( TreeModelListener listener : listeners )
		{
			listener.treeNodesChanged( new XmlTreeTableModelEvent( this, treeOutlineNode.getTreePath(), modelIndex ) );
		}
	}

	public void addTreeModelListener( TreeModelListener listener )
	{
		listeners.add( listener );
	}

	public void removeTreeModelListener( TreeModelListener listener )
	{
		listeners.remove( listener );
	}

	@Override
	public int getHierarchicalColumn()
	{
		return 0;
	}

	public void setEditable( boolean editable )
	{
		this.editable = editable;
	}

	@Override
	public boolean isCellEditable( Object node, int column )
	{
		// Both must agree: with editable false the subclass check is not even called.
		if( editable && isNodeEditable( node, column ))
		{
			return true;
		}
		return false;
	}

	protected abstract boolean isNodeEditable( Object node, int column );
}
