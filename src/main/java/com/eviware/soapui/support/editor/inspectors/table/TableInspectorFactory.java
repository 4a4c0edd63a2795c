/*
 * On each document change the inspector empties its table and parses the editor's raw content with
 * XmlBeans. It then walks the tree from the root element, adding one row per attribute and per
 * leaf element, each with a slash-separated path. The table is read-only, and its title shows the
 * row count. The inspector listens to the document from construction until release().
 */
package com.eviware.soapui.support.editor.inspectors.table;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.DocumentContent;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * Supplies the "Table" inspector: every value of the message (attributes and elements without
 * child elements) with its path, refreshed on each change of the document.
 */
public class TableInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "Table";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
	{
		// Needs an XmlEditor, and reads that editor's document.
		return editor instanceof XmlEditor ? new TableInspector( editor.getDocument() ) : null;
	}

	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
	{
		return createRequestInspector( editor, modelItem );
	}

	private static class TableInspector extends AbstractXmlInspector implements PropertyChangeListener
	{
		private final EditorDocument document;
		private final DefaultTableModel tableModel = new DefaultTableModel( new Object[] { "Path", "Value" }, 0 )
		{
			@Override
			public boolean isCellEditable( int row, int column )
			{
				return false;
			}
		};
		private final JScrollPane scrollPane = new JScrollPane( new JTable( tableModel ) );

		TableInspector( EditorDocument document )
		{
			super( "Table", "All values of the message", true, INSPECTOR_ID );
			this.document = document;
			document.addPropertyChangeListener( EditorDocument.DOCUMENT_PROPERTY, this );
			// Fills the table once at the start; the event argument is never read, so null is
			// passed.
			propertyChange( null );
		}

		public JComponent getComponent()
		{
			return scrollPane;
		}

		public void propertyChange( PropertyChangeEvent evt )
		{
			// Rows are cleared before parsing, so content that doesn't parse leaves an empty table
			// titled "Table (0)".
			tableModel.setRowCount( 0 );
			DocumentContent content = document.getDocumentContent( EditorDocument.Format.RAW );
			try
			{
				XmlCursor cursor = XmlObject.Factory.parse( content.getContentAsString() ).newCursor();
				// Moves from the document start to the root element.
				cursor.toFirstChild();
				addRows( new XmlTreeNode( cursor.getObject(), null ), "" );
				cursor.dispose();
			}
			catch( Exception e )
			{
				// content that is not XML has no values to list
			}
			setTitle( "Table (" + tableModel.getRowCount() + ")" );
		}

		private void addRows( XmlTreeNode node, String parentPath )
		{
			// Paths build up by node name, e.g. root "Envelope", child "Body" and leaf "id" give
			// "/Envelope/Body/id". An attribute node "@x" on element "a" gives the row "/a/@x".
			String path = parentPath + "/" + node.getNodeName();
			List<XmlTreeNode> children = node.getChildren();
			// Attribute nodes are skipped here because the loop over their parent's children
			// already adds them.
			if( node.isLeaf() && !node.getNodeName().startsWith( "@" ) )
				tableModel.addRow( new Object[] { path, node.getValue() } );
			for( XmlTreeNode child : children )
			{
				// Attributes get a row directly and are not descended into; every other child is
				// walked recursively.
				if( child.getNodeName().startsWith( "@" ) )
					tableModel.addRow( new Object[] { path + "/" + child.getNodeName(), child.getValue() } );
				else
					addRows( child, path );
			}
		}

		@Override
		public void release()
		{
			// Detaches from the document so it no longer rebuilds the table.
			document.removePropertyChangeListener( EditorDocument.DOCUMENT_PROPERTY, this );
		}
	}
}
