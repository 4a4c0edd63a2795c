/*
 * Shows a JSON value as a two-column SwingX tree table by wrapping it in a root SimpleJsonTreeNode
 * and passing child lookup, leaf checks, editability and edits on to the node objects. Listeners
 * added here go into this class's own set. An edit the node accepts, or a new document given to
 * setJson, sends them an event with the affected node's path. release empties the node cache and
 * that listener set.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import net.sf.json.JSON;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class JsonTreeModel extends AbstractOutlineTreeModel
{
	private static final String[] columnNames = new String[] { "JSON Node", "Value" };
	/**
	 * Used by this class's add, remove and both fire methods in place of the inherited listeners
	 * set.
	 */
	private Set<TreeModelListener> treeListeners = new HashSet<TreeModelListener>();
	/**
	 * Read by getXmlTreeNode and emptied by release.
	 */
	private Map<XmlObject, JsonTreeNode> treeNodeCache = new HashMap<XmlObject, JsonTreeNode>();
	public static final Class<?> HIERARCHICAL_COLUMN_CLASS = TreeTableModel.class;

	private SimpleJsonTreeNode rootNode;
	private static final Logger logger = Logger.getLogger( JsonTreeModel.class );

	private JSON json;

	public JsonTreeModel( JSON json )
	{
		this.json = json;
		// The root wraps the whole JSON value; setJson rebuilds it the same way.
		rootNode = new SimpleJsonTreeNode( "", json, null );
	}

	protected void fireTreeStructureChanged( JsonTreeNode treeOutlineNode )
	{
		for( TreeModelListener listener : treeListeners )
		{
			// Passes -1 in place of a column index because the node's whole subtree changed, not a
			// single cell.
			listener.treeStructureChanged( new XmlTreeTableModelEvent( this, treeOutlineNode.getTreePath(), -1 ) );
		}
	}

	public Class<?> getColumnClass( int columnIndex )
	{
		// TreeTableModel.class marks column 0 as the tree column for JXTreeTable; column 1 reports
		// the node class so a renderer for JsonTreeNode can draw the value.
		return columnIndex == 0 ? HIERARCHICAL_COLUMN_CLASS : JsonTreeNode.class;
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName( int columnIndex )
	{
		// Index 0 gives "JSON Node", 1 gives "Value", above 1 gives null; a negative index throws
		// ArrayIndexOutOfBoundsException.
		return columnIndex > 1 ? null : columnNames[columnIndex];
	}

	public Object getValueAt( Object node, int columnIndex )
	{
		// Gives the same node for every column, leaving renderers to choose which part to show.
		return node;
	}

	@Override
	protected boolean isNodeEditable( Object node, int column )
	{
		return ( ( JsonTreeNode )node ).isEditable( column );
	}

	@Override
	public void setValueAt( Object value, Object node, int column )
	{
		JsonTreeNode item = ( JsonTreeNode )node;
		// Listeners hear about the edit only when the node reports it took the value; a rejected
		// edit fires nothing.
		if( item.setValue( column, value ) )
			fireTreeNodeChanged( item, column );
	}

	/**
	 * An overload taking JsonTreeNode, so setValueAt binds to this method and its events reach
	 * treeListeners.
	 */
	protected void fireTreeNodeChanged( JsonTreeNode treeOutlineNode, int modelIndex )
	{
		for( TreeModelListener listener : treeListeners )
		{
			listener.treeNodesChanged( new XmlTreeTableModelEvent( this, treeOutlineNode.getTreePath(), modelIndex ) );
		}
	}
	@Override
	public void addTreeModelListener( TreeModelListener listener )
	{
		treeListeners.add( listener );
	}

	public Object getChild( Object parent, int index )
	{
		return ( ( JsonTreeNode )parent ).getChild( index );
	}

	public int getChildCount( Object parent )
	{
		return ( ( JsonTreeNode )parent ).getChildCount();
	}

	public int getIndexOfChild( Object parent, Object child )
	{
		return ( ( JsonTreeNode )parent ).getIndexOfChild( ( JsonTreeNode )child );
	}

	public Object getRoot()
	{
		return getRootNode();
	}

	public SimpleJsonTreeNode getRootNode()
	{
		return rootNode;
	}

	public boolean isLeaf( Object node )
	{
		return ( ( JsonTreeNode )node ).isLeaf();
	}

	@Override
	public void removeTreeModelListener( TreeModelListener l )
	{
		treeListeners.remove( l );
	}

	public void valueForPathChanged( TreePath path, Object newValue )
	{
	}

	public String getJsonAsString()
	{
		// json-lib's toString(int) pretty-prints with an indent of 3 spaces.
		return json.toString( 3 );
	}

	public void setJson( JSON json )
	{
		this.json = json;

		rootNode = new SimpleJsonTreeNode( "", json, null );

		// Fired from the new root so views reload the entire tree, because every old node has been
		// dropped.
		fireTreeStructureChanged( rootNode );
	}

	public JsonTreeNode getXmlTreeNode( XmlObject xmlObject )
	{
		return treeNodeCache.get( xmlObject );
	}

	public JsonTreeNode[] selectTreeNodes( String info )
	{
		List<JsonTreeNode> result = new ArrayList<JsonTreeNode>();

		return result.toArray( new JsonTreeNode[result.size()] );
	}

	public void release()
	{
		treeNodeCache.clear();
		treeListeners.clear();
	}

	@Override
	public int getHierarchicalColumn()
	{
		return 0;
	}

}
