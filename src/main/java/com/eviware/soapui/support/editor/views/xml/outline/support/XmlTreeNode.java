/*
 * Wraps one element or attribute of an XmlBeans document as an outline node. The kind and the
 * qualified name are read once in the constructor. Children are built on first use: attributes
 * first, then child elements, and attributes never have children. The parent link lets buildPath
 * walk up the tree to produce an XPath with namespace declarations, and lets getTreePath produce
 * the Swing path. Values are read and written through short-lived XmlCursors, and each cursor is
 * disposed after use.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlObject;

/**
 * XML outline node over an element or an attribute. Attributes come before child elements; a
 * node without child elements is a leaf whose text can be edited in the value column.
 */
public class XmlTreeNode implements OutlineTreeNode
{
	private final XmlObject xmlObject;
	private final XmlTreeNode parent;
	private final QName name;
	private final boolean attribute;
	private List<XmlTreeNode> children;

	public XmlTreeNode( XmlObject xmlObject, XmlTreeNode parent )
	{
		this.xmlObject = xmlObject;
		this.parent = parent;
		XmlCursor cursor = xmlObject.newCursor();
		attribute = cursor.isAttr();
		name = cursor.getName();
		cursor.dispose();
	}

	public List<XmlTreeNode> getChildren()
	{
		// The list is built on the first call and kept, so later calls return the same list
		// without looking at the document again.
		if( children == null )
		{
			children = new ArrayList<XmlTreeNode>();
			XmlCursor cursor = xmlObject.newCursor();
			if( !attribute )
			{
				for( boolean more = cursor.toFirstAttribute(); more; more = cursor.toNextAttribute() )
					children.add( new XmlTreeNode( cursor.getObject(), this ) );
				// toFirstAttribute has moved the cursor, so a new cursor is opened at the element
				// before its child elements are walked.
				cursor.dispose();
				cursor = xmlObject.newCursor();
				for( boolean more = cursor.toFirstChild(); more; more = cursor.toNextSibling() )
					children.add( new XmlTreeNode( cursor.getObject(), this ) );
			}
			cursor.dispose();
		}
		return children;
	}

	public XmlTreeNode getParent()
	{
		return parent;
	}

	public XmlObject getXmlObject()
	{
		return xmlObject;
	}

	public SchemaType getSchemaType()
	{
		return xmlObject.schemaType();
	}

	public boolean isLeaf()
	{
		// Attribute children do not stop a node from being a leaf, so <a id="1">x</a> is a leaf
		// whose value is "x".
		for( XmlTreeNode child : getChildren() )
			if( !child.attribute )
				return false;
		return true;
	}

	public String getNodeName()
	{
		return ( attribute ? "@" : "" ) + name.getLocalPart();
	}

	public String getValue()
	{
		if( !isLeaf() )
			return null;
		XmlCursor cursor = xmlObject.newCursor();
		String value = cursor.getTextValue();
		cursor.dispose();
		return value;
	}

	public boolean isEditable( int column )
	{
		return column == 1 && isLeaf();
	}

	public boolean setValue( int column, Object value )
	{
		// A null edit becomes empty text. An edit equal to the current text returns false and
		// leaves the document untouched.
		String text = value == null ? "" : value.toString();
		if( !isEditable( column ) || text.equals( getValue() ) )
			return false;
		XmlCursor cursor = xmlObject.newCursor();
		// setTextValue replaces the element's content, or the attribute's value, with the given
		// text.
		cursor.setTextValue( text );
		cursor.dispose();
		return true;
	}

	/**
	 * An XPath from the document root, with a "declare namespace" line for each namespace used.
	 * Positions are added where an element has namesakes among its siblings.
	 */
	public String getPathExpression()
	{
		// The LinkedHashMap keeps the prefixes in the order buildPath assigned them, and the
		// declarations are written in that order.
		Map<String, String> prefixes = new LinkedHashMap<String, String>();
		String path = buildPath( prefixes );
		StringBuilder result = new StringBuilder();
		for( Map.Entry<String, String> entry : prefixes.entrySet() )
			result.append( "declare namespace " ).append( entry.getValue() ).append( "='" ).append( entry.getKey() ).append( "';\n" );
		return result.append( path ).toString();
	}

	private String buildPath( Map<String, String> prefixes )
	{
		String step = name.getLocalPart();
		// Prefixes are assigned from this node upward. A leaf in namespace A under a Body element
		// in namespace B gets ns1 for A and ns2 for B, giving ".../ns2:Body/ns1:price".
		if( name.getNamespaceURI().length() > 0 )
		{
			if( !prefixes.containsKey( name.getNamespaceURI() ) )
				prefixes.put( name.getNamespaceURI(), "ns" + ( prefixes.size() + 1 ) );
			step = prefixes.get( name.getNamespaceURI() ) + ":" + step;
		}
		if( attribute )
			step = "@" + step;
		else if( parent != null )
		{
			// count ends as the number of element siblings with the same QName, and index as this
			// node's 1-based position among them. The third of three <item> siblings becomes
			// item[3], and a lone item gets no predicate.
			int count = 0, index = 0;
			for( XmlTreeNode sibling : parent.getChildren() )
			{
				if( !sibling.attribute && sibling.name.equals( name ) )
					count++ ;
				if( sibling == this )
					index = count;
			}
			if( count > 1 )
				step += "[" + index + "]";
		}
		// The recursion ends at the root, so the path starts with "/" followed by the root step.
		return ( parent == null ? "" : parent.buildPath( prefixes ) ) + "/" + step;
	}

	public PathLanguage getDefaultPathLanguage()
	{
		return PathLanguage.XPATH;
	}

	public TreePath getTreePath()
	{
		return parent == null ? new TreePath( this ) : parent.getTreePath().pathByAddingChild( this );
	}

	/**
	 * Line of the element's start tag, or -1 when the document was loaded without line numbers.
	 */
	public int getLine()
	{
		XmlCursor cursor = xmlObject.newCursor();
		// The XmlLineNumber bookmark is present only when line numbers were recorded at load time.
		XmlLineNumber lineNumber = ( XmlLineNumber )cursor.getBookmark( XmlLineNumber.class );
		cursor.dispose();
		return lineNumber == null ? -1 : lineNumber.getLine();
	}

	public int getColumn()
	{
		XmlCursor cursor = xmlObject.newCursor();
		XmlLineNumber lineNumber = ( XmlLineNumber )cursor.getBookmark( XmlLineNumber.class );
		cursor.dispose();
		return lineNumber == null ? -1 : lineNumber.getColumn();
	}

	public String toString()
	{
		return getNodeName();
	}
}
