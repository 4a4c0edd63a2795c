/*
 * Builds a picker tree from XML or JSON content and lets the user choose a node path.
 * selectNodePath parses the content with buildJsonTree or buildXmlTree, each tree entry holding a
 * PathNode with its label and full path, and shows a modal dialog. Picking a node copies its path
 * into an editable field, and OK returns that field's text. XML paths use generated ns1, ns2
 * prefixes and sibling indexes only where names repeat; JSON paths start at "$" and use dot or
 * bracket steps.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Shows the content as a tree; picking a node puts its path in the path field, which can also be
 * edited by hand. XPaths start with "declare namespace" lines for the namespaces they use.
 */
public class NodePathSelectDialog
{
	/**
	 * Names matching this can follow a dot; others are quoted in brackets. Example: "total" gives
	 * $.total, "first name" gives $['first name'].
	 */
	private static final Pattern JSON_NAME = Pattern.compile( "[A-Za-z_$][A-Za-z0-9_$]*" );

	/**
	 * Returns the chosen path, or null when the dialog is cancelled, when the content can't be
	 * read in the given language, or when there is no screen.
	 */
	public static String selectNodePath( String title, String info, String content, String currentPath,
			PathLanguage pathLanguage )
	{
		// Without a screen it returns before parsing, so no error message is shown either.
		if( GraphicsEnvironment.isHeadless() )
			return null;

		DefaultMutableTreeNode root;
		try
		{
			// Any language other than JSONPATH is read as XML.
			root = pathLanguage == PathLanguage.JSONPATH ? buildJsonTree( content ) : buildXmlTree( content );
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( "Could not read content as " + pathLanguage + ": " + e.getMessage() );
			return null;
		}

		final JDialog dialog = new JDialog( UISupport.getMainFrame(), title, true );
		final JTextField pathField = new JTextField( currentPath == null ? "" : currentPath );
		// An array so the listeners can set it; it stays null unless OK is pressed, so Cancel and
		// closing the window both return null.
		final String[] result = new String[1];

		final JTree tree = new JTree( root );
		tree.addTreeSelectionListener( new TreeSelectionListener()
		{
			public void valueChanged( TreeSelectionEvent e )
			{
				// The XML root entry holds the plain string "Document" rather than a PathNode, so
				// picking it leaves the field unchanged.
				Object node = e.getPath().getLastPathComponent();
				Object path = ( ( DefaultMutableTreeNode )node ).getUserObject();
				if( path instanceof PathNode )
					pathField.setText( ( ( PathNode )path ).path );
			}
		} );

		JButton okButton = new JButton( "OK" );
		okButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// The field's text is returned as it stands, so hand edits win over the picked
				// path and an empty field gives "".
				result[0] = pathField.getText();
				dialog.dispose();
			}
		} );
		JButton cancelButton = new JButton( "Cancel" );
		cancelButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				dialog.dispose();
			}
		} );

		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttons.add( okButton );
		buttons.add( cancelButton );
		JPanel south = new JPanel( new BorderLayout() );
		south.add( pathField, BorderLayout.NORTH );
		south.add( buttons, BorderLayout.SOUTH );

		JPanel panel = new JPanel( new BorderLayout( 5, 5 ) );
		panel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		panel.add( new JLabel( info ), BorderLayout.NORTH );
		panel.add( new JScrollPane( tree ), BorderLayout.CENTER );
		panel.add( south, BorderLayout.SOUTH );

		dialog.setContentPane( panel );
		// Enter anywhere in the dialog presses OK.
		dialog.getRootPane().setDefaultButton( okButton );
		dialog.setSize( new Dimension( 500, 450 ) );
		dialog.setLocationRelativeTo( UISupport.getMainFrame() );
		// The dialog is modal, so this blocks until a button disposes it and result[0] is read
		// afterwards.
		dialog.setVisible( true );

		return result[0];
	}

	static DefaultMutableTreeNode buildXmlTree( String content ) throws Exception
	{
		Element rootElement = XmlUtils.parse( content ).getDocumentElement();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode( "Document" );
		// One insertion-ordered map for the whole document, so prefixes and declarations come out
		// as ns1, ns2, ... in the order their namespaces are first met.
		addXmlNode( root, rootElement, "", new LinkedHashMap<String, String>() );
		return root;
	}

	/**
	 * namespaces maps each namespace URI met on the way to its prefix (ns1, ns2, ...); the map is
	 * shared by the whole tree so a URI keeps its prefix.
	 */
	private static void addXmlNode( DefaultMutableTreeNode parent, Element element, String parentPath,
			Map<String, String> namespaces )
	{
		// qualify runs before declarations, so the element's own namespace is already declared.
		// Example: the second of two item children under order, both in the first namespace met,
		// gives "/ns1:order/ns1:item[2]".
		String path = parentPath + "/" + qualify( element, namespaces ) + siblingIndex( element );
		DefaultMutableTreeNode node = new DefaultMutableTreeNode( new PathNode( element.getNodeName(),
				declarations( namespaces ) + path ) );
		parent.add( node );

		NamedNodeMap attributes = element.getAttributes();
		for( int c = 0; c < attributes.getLength(); c++ )
		{
			Attr attr = ( Attr )attributes.item( c );
			// Namespace declarations are not data, so they get no entries.
			if( attr.getNodeName().startsWith( "xmlns" ) )
				continue;
			// Attribute steps get no index, since an element cannot repeat an attribute name.
			String attrPath = path + "/@" + qualify( attr, namespaces );
			node.add( new DefaultMutableTreeNode( new PathNode( "@" + attr.getNodeName(), declarations( namespaces )
					+ attrPath ) ) );
		}

		for( Node child = element.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			// Only element children recurse; text and comments get no entries.
			if( child instanceof Element )
				addXmlNode( node, ( Element )child, path, namespaces );
		}
	}

	private static String qualify( Node node, Map<String, String> namespaces )
	{
		// Falls back to the node name when the DOM gives no local name.
		String localName = node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
		String uri = node.getNamespaceURI();
		if( uri == null || uri.length() == 0 )
			return localName;

		if( !namespaces.containsKey( uri ) )
			namespaces.put( uri, "ns" + ( namespaces.size() + 1 ) );
		return namespaces.get( uri ) + ":" + localName;
	}

	/**
	 * "[n]" when the element has siblings of the same name, otherwise "".
	 */
	private static String siblingIndex( Element element )
	{
		// The document element's parent is not an Element, so the root never gets an index.
		Node parent = element.getParentNode();
		if( !( parent instanceof Element ) )
			return "";

		int index = 0;
		int count = 0;
		for( Node child = parent.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if( child instanceof Element && sameName( ( Element )child, element ) )
			{
				count++ ;
				// The index is one-based because count is incremented before the comparison.
				if( child == element )
					index = count;
			}
		}
		// Example: three item siblings give the second one "[2]"; a lone item gives "".
		return count > 1 ? "[" + index + "]" : "";
	}

	private static boolean sameName( Element a, Element b )
	{
		String nameA = a.getLocalName() == null ? a.getNodeName() : a.getLocalName();
		String nameB = b.getLocalName() == null ? b.getNodeName() : b.getLocalName();
		// A null URI counts as "", so two elements without a namespace compare equal.
		String uriA = a.getNamespaceURI() == null ? "" : a.getNamespaceURI();
		String uriB = b.getNamespaceURI() == null ? "" : b.getNamespaceURI();
		return nameA.equals( nameB ) && uriA.equals( uriB );
	}

	/**
	 * Declares only the prefixes known so far, which covers every prefix of the path being built.
	 */
	private static String declarations( Map<String, String> namespaces )
	{
		StringBuilder result = new StringBuilder();
		for( Map.Entry<String, String> entry : namespaces.entrySet() )
		{
			// Example: the entry "urn:a" to "ns1" gives "declare namespace ns1='urn:a';" followed
			// by a newline.
			result.append( "declare namespace " ).append( entry.getValue() ).append( "='" ).append( entry.getKey() )
					.append( "';\n" );
		}
		return result.toString();
	}

	static DefaultMutableTreeNode buildJsonTree( String content )
	{
		// Parses an object or array; invalid content throws, which selectNodePath reports.
		JSON json = JSONSerializer.toJSON( content );
		DefaultMutableTreeNode root = new DefaultMutableTreeNode( new PathNode( "$", "$" ) );
		// The root entry itself can be picked and gives "$".
		addJsonChildren( root, json, "$" );
		return root;
	}

	private static void addJsonChildren( DefaultMutableTreeNode parent, Object value, String path )
	{
		if( value instanceof JSONObject )
		{
			JSONObject object = ( JSONObject )value;
			for( Object key : object.keySet() )
			{
				String name = String.valueOf( key );
				// Single quotes in a name are escaped with a backslash, e.g. it's gives ['it\'s'].
				String childPath = JSON_NAME.matcher( name ).matches() ? path + "." + name : path + "['"
						+ name.replace( "'", "\\'" ) + "']";
				addJsonNode( parent, name, object.get( key ), childPath );
			}
		}
		else if( value instanceof JSONArray )
		{
			JSONArray array = ( JSONArray )value;
			for( int c = 0; c < array.size(); c++ )
				addJsonNode( parent, "[" + c + "]", array.get( c ), path + "[" + c + "]" );
		}
	}

	private static void addJsonNode( DefaultMutableTreeNode parent, String label, Object value, String path )
	{
		// Leaves show "name = value"; object and array entries show only the name and get
		// children.
		boolean leaf = !( value instanceof JSONObject ) && !( value instanceof JSONArray );
		DefaultMutableTreeNode node = new DefaultMutableTreeNode( new PathNode( leaf ? label + " = " + value : label,
				path ) );
		parent.add( node );
		// For a leaf the recursion adds nothing.
		addJsonChildren( node, value, path );
	}

	/**
	 * A tree entry: the label shown and the path put in the path field when it is picked.
	 */
	static class PathNode
	{
		final String label;
		final String path;

		PathNode( String label, String path )
		{
			this.label = label;
			this.path = path;
		}

		@Override
		public String toString()
		{
			// JTree displays toString, so only the label shows while the path stays hidden in the
			// entry.
			return label;
		}
	}
}
