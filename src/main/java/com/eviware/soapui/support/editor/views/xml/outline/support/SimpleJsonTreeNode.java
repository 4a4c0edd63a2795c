/*
 * Builds a tree of outline nodes over a JSON value (from the net.sf.json library) and lets leaf
 * values be edited in place. The constructor builds every child at once, so the tree mirrors the
 * JSON as it was at construction. Each node keeps a reference to its parent, which
 * getPathExpression and getTreePath use to work upward from any node, and which setValue uses to
 * write an edit back into the parent's JSONObject or JSONArray.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * JSON outline node over an object member, an array element or the root. Objects and arrays get
 * one child per member or element; any other value is an editable leaf.
 */
public class SimpleJsonTreeNode implements JsonTreeNode
{
	private final String name;
	private Object value;
	private final SimpleJsonTreeNode parent;
	private final List<SimpleJsonTreeNode> children = new ArrayList<SimpleJsonTreeNode>();

	/**
	 * Children are built at construction, one per object key or array element, so array children
	 * sit in the same order as the array elements.
	 */
	public SimpleJsonTreeNode( String name, Object value, SimpleJsonTreeNode parent )
	{
		this.name = name;
		this.value = value;
		this.parent = parent;

		if( value instanceof JSONObject )
		{
			for( Object key : ( ( JSONObject )value ).keySet() )
				children.add( new SimpleJsonTreeNode( key.toString(), ( ( JSONObject )value ).get( key ), this ) );
		}
		else if( value instanceof JSONArray )
		{
			JSONArray array = ( JSONArray )value;
			for( int c = 0; c < array.size(); c++ )
				children.add( new SimpleJsonTreeNode( "[" + c + "]", array.get( c ), this ) );
		}
	}

	public String getNodeName()
	{
		return name;
	}

	public Object getValue()
	{
		return isLeaf() ? value : null;
	}

	public String getPathExpression()
	{
		// The path is built upward from the root "$". Identifier-like keys use dot form and other
		// keys use quoted bracket form, so key "a" under array element "[2]" of "items" gives
		// "$.items[2].a", and key "first name" gives "$['first name']".
		if( parent == null )
			return "$";
		if( parent.value instanceof JSONArray )
			return parent.getPathExpression() + name;
		return parent.getPathExpression() + ( name.matches( "[A-Za-z_$][\\w$]*" ) ? "." + name : "['" + name + "']" );
	}

	public PathLanguage getDefaultPathLanguage()
	{
		return PathLanguage.JSONPATH;
	}

	public TreePath getTreePath()
	{
		return parent == null ? new TreePath( this ) : parent.getTreePath().pathByAddingChild( this );
	}

	public boolean isEditable( int column )
	{
		// The root is excluded because setValue writes through the parent's JSON value.
		return column == 1 && isLeaf() && parent != null;
	}

	/**
	 * Stores the new value both in this node and in the parent's JSON object or array.
	 */
	public boolean setValue( int column, Object newValue )
	{
		// The stored value is compared with the new one as text, so writing "5" over the number 5
		// counts as no change and returns false.
		if( !isEditable( column ) || String.valueOf( value ).equals( newValue ) )
			return false;

		value = newValue;
		if( parent.value instanceof JSONArray )
			( ( JSONArray )parent.value ).set( parent.children.indexOf( this ), newValue );
		else
			( ( JSONObject )parent.value ).put( name, newValue );
		return true;
	}

	public JsonTreeNode getChild( int index )
	{
		return children.get( index );
	}

	public int getChildCount()
	{
		return children.size();
	}

	public int getIndexOfChild( JsonTreeNode child )
	{
		return children.indexOf( child );
	}

	public boolean isLeaf()
	{
		// An empty object or array has no children but is still not a leaf, because of the type
		// checks.
		return children.isEmpty() && !( value instanceof JSONObject ) && !( value instanceof JSONArray );
	}

	public String toString()
	{
		return name;
	}
}
