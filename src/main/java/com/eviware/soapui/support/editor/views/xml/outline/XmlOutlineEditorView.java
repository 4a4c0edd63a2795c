/*
 * Shows the editor's message as an expandable tree table and keeps it in step with the document.
 * documentUpdated, run at the end of the constructor and again through the base view, reparses the
 * content into an XmlObjectTreeModel or JsonTreeModel, or shows a message label instead. Each new
 * model gets a WriteBackListener that serializes the whole model back into the document when a
 * value changes. Selecting an XML node reports its XmlObject and schema type to the editor as the
 * new location; Mode sets whether values are editable, and subclasses override isEditable to force
 * it.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferFromPropertyAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferToPropertyAction;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

import net.sf.json.JSONSerializer;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.jdesktop.swingx.JXTreeTable;

/**
 * The "Outline" view: the message as a tree table of nodes and values. XML is typed through the
 * document's schema type system; JSON is shown by its members. Selecting a node moves the editor's
 * location, and editing a value writes the message back to the document.
 */
public class XmlOutlineEditorView extends AbstractXmlEditorView<XmlDocument>
{
	/**
	 * Here the mode only sets the default of isEditable: REQUEST is editable, RESPONSE read only.
	 */
	public enum Mode
	{
		REQUEST, RESPONSE
	}

	private final ModelItem modelItem;
	private final Mode mode;
	/**
	 * One table kept for the view's lifetime; rebuilds only swap its model.
	 */
	private final OutlineTable outlineTable = new OutlineTable();
	private final JLabel messageLabel = new JLabel( "", JLabel.CENTER );
	/**
	 * The view's component; its single child is swapped between the message label and a scroll
	 * pane over the table.
	 */
	private final JPanel panel = new JPanel( new BorderLayout() );

	public XmlOutlineEditorView( XmlEditor<XmlDocument> editor, ModelItem modelItem )
	{
		// Defaults to REQUEST, so the outline is editable unless a subclass overrides isEditable.
		this( editor, modelItem, Mode.REQUEST );
	}

	public XmlOutlineEditorView( XmlEditor<XmlDocument> editor, ModelItem modelItem, Mode mode )
	{
		super( "Outline", editor, XmlOutlineEditorFactory.VIEW_ID );
		this.modelItem = modelItem;
		this.mode = mode;

		outlineTable.setRootVisible( true );
		// JSON cells are rendered by the node's value rather than by the node object itself.
		outlineTable.setDefaultRenderer( JsonTreeNode.class, new DefaultTableCellRenderer()
		{
			@Override
			protected void setValue( Object value )
			{
				super.setValue( value instanceof JsonTreeNode ? ( ( JsonTreeNode )value ).getValue() : value );
			}
		} );
		// The cell editor starts from the node's value, matching what the renderer shows.
		outlineTable.setDefaultEditor( JsonTreeNode.class, new DefaultCellEditor( new JTextField() )
		{
			@Override
			public Component getTableCellEditorComponent( JTable table, Object value, boolean selected, int row, int column )
			{
				Object text = value instanceof JsonTreeNode ? ( ( JsonTreeNode )value ).getValue() : value;
				return super.getTableCellEditorComponent( table, text, selected, row, column );
			}
		} );
		outlineTable.addTreeSelectionListener( new TreeSelectionListener()
		{
			public void valueChanged( TreeSelectionEvent e )
			{
				// A cleared selection may have no path; JSON nodes are not XmlTreeNodes, so they
				// never move the editor's location.
				Object node = e.getPath() == null ? null : e.getPath().getLastPathComponent();
				if( node instanceof XmlTreeNode )
					getEditor().locationChanged(
							new XmlLocation( ( ( XmlTreeNode )node ).getXmlObject(), ( ( XmlTreeNode )node ).getSchemaType() ) );
			}
		} );

		// In a test step the outline offers property transfers into and out of the selected node.
		if( modelItem instanceof TestRequest && ( ( TestRequest )modelItem ).getTestStep() instanceof WsdlTestStep )
		{
			// The checks above make this cast hold.
			WsdlTestStep testStep = ( WsdlTestStep )( ( TestRequest )modelItem ).getTestStep();
			JPopupMenu popup = new JPopupMenu();
			// Both actions get the step and this view; the popup is attached to the whole table.
			popup.add( new TransferFromPropertyAction( testStep, this ) ).setText( "Transfer to Property" );
			popup.add( new TransferToPropertyAction( testStep, this ) ).setText( "Transfer from Property" );
			outlineTable.setComponentPopupMenu( popup );
		}

		// Called last, after the renderer, editor and selection listener are in place, so the
		// first model is shown with them.
		documentUpdated();
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	public Mode getMode()
	{
		return mode;
	}

	public OutlineTable getOutlineTable()
	{
		return outlineTable;
	}

	/**
	 * Requests are edited in place; responses are read only.
	 */
	protected boolean isEditable()
	{
		// Base rule: only Mode decides, REQUEST editable and RESPONSE read only.
		return mode == Mode.REQUEST;
	}

	public JComponent getComponent()
	{
		return panel;
	}

	/**
	 * Rebuilds the outline from the document. Empty, oversized (see the outline editor limit
	 * setting) and unreadable content show a message instead.
	 */
	@Override
	protected void documentUpdated()
	{
		String content = getContent();
		// The limit is read as text with 400000 as default; a value that is not all digits skips
		// the size check below.
		String limit = SoapUI.getSettings().getString( SoapUIProSettings.OUTLINE_EDITOR_LIMIT, "400000" );
		AbstractOutlineTreeModel model = null;
		String message;

		// Order matters: blank content, then size, then parsing. Example: 500000 characters under
		// the default limit of 400000 show the limit message without parsing.
		if( content == null || content.trim().length() == 0 )
			message = "- no content -";
		else if( limit.matches( "\\d+" ) && content.length() > Long.parseLong( limit ) )
			message = "Message is larger than the outline editor limit (" + limit + " characters)";
		else
		{
			// Preset so that content looking like neither XML nor JSON ends with this message and
			// no model.
			message = "Content is not XML or JSON";
			try
			{
				// A leading "<" alone decides XML; only otherwise is the JSON heuristic tried.
				if( content.trim().startsWith( "<" ) )
					model = new XmlObjectTreeModel( parseXml( getDocument(), content ) );
				else if( JsonUtil.seemsToBeJson( content ) )
					model = new JsonTreeModel( JSONSerializer.toJSON( content ) );
			}
			catch( Exception e )
			{
				// Any parse failure leaves the model null and shows the exception text.
				message = "Content could not be read: " + e.getMessage();
			}
		}

		// Clears the old label or scroll pane before adding the new child.
		panel.removeAll();
		if( model == null )
		{
			messageLabel.setText( message );
			panel.add( messageLabel, BorderLayout.CENTER );
		}
		else
		{
			// Editability is set before the model reaches the table; each model gets its own
			// write-back listener.
			model.setEditable( isEditable() );
			model.addTreeModelListener( new WriteBackListener( model ) );
			outlineTable.setTreeTableModel( model );
			// Every node starts expanded, so the whole message is visible at once.
			outlineTable.expandAll();
			panel.add( new JScrollPane( outlineTable ), BorderLayout.CENTER );
		}
		// Needed because the panel's children changed while it may already be on screen.
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Parses with line numbers, typing the content through the document's schema type system.
	 */
	public static XmlObject parseXml( XmlDocument document, String content ) throws Exception
	{
		// The built-in type system is always included so xs: types resolve; the union is built
		// only when the document has a separate type system of its own.
		SchemaTypeLoader loader = XmlBeans.getBuiltinTypeSystem();
		if( document.getTypeSystem() != null && document.getTypeSystem() != loader )
			loader = XmlBeans.typeLoaderUnion( new SchemaTypeLoader[] { document.getTypeSystem(), loader } );
		// A null type lets the loader pick the type from the document element; line numbers are
		// kept in the parsed result.
		return loader.parse( content, null, new XmlOptions().setLoadLineNumbers() );
	}

	/**
	 * Selects and shows a node of the XML outline.
	 */
	public void selectNode( XmlTreeNode node )
	{
		// The parent is expanded first because getRowForPath gives -1 for a path inside a
		// collapsed node.
		TreePath path = node.getTreePath();
		if( path.getParentPath() != null )
			outlineTable.expandPath( path.getParentPath() );
		int row = outlineTable.getRowForPath( path );
		// Skipping the row already selected avoids another selection event and a repeated location
		// change.
		if( row >= 0 && row != outlineTable.getSelectedRow() )
		{
			outlineTable.setRowSelectionInterval( row, row );
			outlineTable.scrollRowToVisible( row );
		}
	}

	/**
	 * Writes edited values back to the document.
	 */
	private class WriteBackListener implements TreeModelListener
	{
		private final AbstractOutlineTreeModel model;

		WriteBackListener( AbstractOutlineTreeModel model )
		{
			this.model = model;
		}

		public void treeNodesChanged( TreeModelEvent e )
		{
			// Any value change re-serializes the whole message, so the document's text is replaced
			// by the model's output; every model that is not XML is treated as JSON.
			if( model instanceof XmlObjectTreeModel )
				setContent( ( ( XmlObjectTreeModel )model ).getXmlObject().xmlText() );
			else
				setContent( ( ( JsonTreeModel )model ).getJsonAsString() );
		}

		/**
		 * Structure events are ignored; only value changes write back.
		 */
		public void treeNodesInserted( TreeModelEvent e )
		{
		}

		public void treeNodesRemoved( TreeModelEvent e )
		{
		}

		public void treeStructureChanged( TreeModelEvent e )
		{
		}
	}

	/**
	 * getOutlineTreeModel gives null while the table holds no outline model, such as before the
	 * first successful parse.
	 */
	public static class OutlineTable extends JXTreeTable
	{
		public AbstractOutlineTreeModel getOutlineTreeModel()
		{
			return getTreeTableModel() instanceof AbstractOutlineTreeModel ? ( AbstractOutlineTreeModel )getTreeTableModel() : null;
		}
	}
}
