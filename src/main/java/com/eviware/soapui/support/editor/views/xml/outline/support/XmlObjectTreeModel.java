/*
 * Adapts an XML document held as an XmlBeans XmlObject to a two-column tree table: column 0 is the
 * node tree and column 1 is the leaf text. The rows come from XmlTreeNode objects, starting at the
 * document element, and each node builds its own children the first time they are asked for. Edits
 * reach the document through setValueAt, which calls XmlTreeNode.setValue and fires a change event
 * only when the value actually changed. XPath selection runs on a separate DOM parse and then maps
 * each match back to an XmlTreeNode by its position in the tree.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;
import javax.xml.xpath.XPathConstants;

import com.eviware.soapui.support.xml.XmlUtils;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Outline model of an XML document: columns "XML Node" (the tree) and "Value" (leaf text).
 */
public class XmlObjectTreeModel extends AbstractOutlineTreeModel
{
	private static final String[] columnNames = new String[] { "XML Node", "Value" };
	private final XmlObject xmlObject;
	private final XmlTreeNode rootNode;

	public XmlObjectTreeModel( XmlObject xmlObject )
	{
		this.xmlObject = xmlObject;
		XmlCursor cursor = xmlObject.newCursor();
		// The cursor starts at the document itself, so it moves to the first child to make the
		// document element the root node.
		cursor.toFirstChild();
		rootNode = new XmlTreeNode( cursor.getObject(), null );
		cursor.dispose();
	}

	public XmlObject getXmlObject()
	{
		return xmlObject;
	}

	public XmlTreeNode getRootNode()
	{
		return rootNode;
	}

	/**
	 * Finds the node of the given element or attribute by walking down from the root.
	 */
	public XmlTreeNode getXmlTreeNode( XmlObject object )
	{
		// This is a breadth-first search that compares nodes by identity. Because it calls
		// getChildren, it builds the children of every node it visits, and it returns null when
		// the object is not in the tree.
		List<XmlTreeNode> pending = new ArrayList<XmlTreeNode>();
		pending.add( rootNode );
		while( !pending.isEmpty() )
		{
			XmlTreeNode node = pending.remove( 0 );
			if( node.getXmlObject() == object )
				return node;
			pending.addAll( node.getChildren() );
		}
		return null;
	}

	/**
	 * The nodes of the elements and attributes that an XPath selects. The path is evaluated on a
	 * DOM copy of the message, and each match is found again by its position.
	 */
	public XmlTreeNode[] selectTreeNodes( String xpath )
	{
		List<XmlTreeNode> result = new ArrayList<XmlTreeNode>();
		try
		{
			// The XPath runs on a fresh DOM parse of the XML text, so the DOM nodes it returns are
			// not the tree's nodes and must be found again with findByPosition.
			Document document = XmlUtils.parse( xmlObject.xmlText() );
			NodeList nodes = ( NodeList )XmlUtils.evaluate( document, xpath, XPathConstants.NODESET );
			for( int c = 0; c < nodes.getLength(); c++ )
			{
				XmlTreeNode node = findByPosition( nodes.item( c ) );
				if( node != null )
					result.add( node );
			}
		}
		catch( Exception e )
		{
			// an unusable path selects nothing
		}
		return result.toArray( new XmlTreeNode[result.size()] );
	}

	private XmlTreeNode findByPosition( Node node )
	{
		if( node instanceof Attr )
		{
			XmlTreeNode owner = findByPosition( ( ( Attr )node ).getOwnerElement() );
			for( XmlTreeNode child : owner == null ? new ArrayList<XmlTreeNode>() : owner.getChildren() )
				if( child.getNodeName().equals( "@" + node.getLocalName() ) )
					return child;
			return null;
		}
		if( !( node instanceof Element ) )
			return null;
		if( !( node.getParentNode() instanceof Element ) )
			return rootNode;
		XmlTreeNode parent = findByPosition( node.getParentNode() );
		int index = 0;
		// Text and comment siblings are skipped, so the index counts only preceding sibling
		// elements. For example, a third child element gets index 2.
		for( Node sibling = node.getParentNode().getFirstChild(); sibling != node; sibling = sibling.getNextSibling() )
			if( sibling instanceof Element )
				index++ ;
		for( XmlTreeNode child : parent == null ? new ArrayList<XmlTreeNode>() : parent.getChildren() )
			if( !child.getNodeName().startsWith( "@" ) && index-- == 0 )
				return child;
		return null;
	}

	public Object getRoot()
	{
		return rootNode;
	}

	public Object getChild( Object parent, int index )
	{
		return ( ( XmlTreeNode )parent ).getChildren().get( index );
	}

	public int getChildCount( Object parent )
	{
		return ( ( XmlTreeNode )parent ).getChildren().size();
	}

	public int getIndexOfChild( Object parent, Object child )
	{
		return ( ( XmlTreeNode )parent ).getChildren().indexOf( child );
	}

	public boolean isLeaf( Object node )
	{
		return ( ( XmlTreeNode )node ).getChildren().isEmpty();
	}

	public void valueForPathChanged( TreePath path, Object newValue )
	{
	}

	public int getColumnCount()
	{
		return 2;
	}

	public String getColumnName( int column )
	{
		return columnNames[column];
	}

	public Class<?> getColumnClass( int column )
	{
		return column == 0 ? hierarchicalColumnClass : String.class;
	}

	public Object getValueAt( Object node, int column )
	{
		return column == 0 ? node : ( ( XmlTreeNode )node ).getValue();
	}

	public void setValueAt( Object value, Object node, int column )
	{
		if( ( ( XmlTreeNode )node ).setValue( column, value ) )
			fireTreeNodeChanged( ( XmlTreeNode )node, column );
	}

	@Override
	protected boolean isNodeEditable( Object node, int column )
	{
		return ( ( XmlTreeNode )node ).isEditable( column );
	}
}
