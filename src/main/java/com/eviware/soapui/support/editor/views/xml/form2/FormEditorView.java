/*
 * Rebuilds a GridBagLayout form from scratch on every document update. It checks the content,
 * parses it, and walks it with an XmlCursor from the root element. Each element with child
 * elements gets a label; each attribute and each leaf element gets a label plus an editor
 * component. A shared row counter puts every entry on its own grid row, and a final filler panel
 * takes the spare height. After any field change, the whole parsed xmlObject is serialised and set
 * as the view's content. setRequestDocument moves both parsing and listening onto another
 * document.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * The "Form" view: one labelled field per attribute and per element without child elements,
 * indented by depth. Each edit is written straight back to the message.
 */
public class FormEditorView extends AbstractXmlEditorView<XmlDocument> implements ContentValueListener
{
	private final ModelItemFormEditorModel editorModel;
	private final JPanel form = new JPanel( new GridBagLayout() );
	private final JPanel panel = new JPanel( new BorderLayout() );
	private XmlDocument requestDocument;
	/**
	 * The parsed message the fields edit. It is null while no form is built, and then edits write
	 * nothing back.
	 */
	private XmlObject xmlObject;
	/**
	 * Next free grid row, reset to 0 on each rebuild.
	 */
	private int row;

	public FormEditorView( XmlEditor<XmlDocument> editor, ModelItem modelItem )
	{
		super( "Form", editor, FormEditorViewFactory.VIEW_ID );
		editorModel = new ModelItemFormEditorModel( modelItem );
		panel.add( new JScrollPane( form ), BorderLayout.CENTER );
		rebuildEditor();
	}

	public JComponent getComponent()
	{
		return panel;
	}

	public FormEditorModel getEditorModel()
	{
		return editorModel;
	}

	/**
	 * Binds the form to another document than the editor's, for example a request's content.
	 */
	public void setRequestDocument( XmlDocument document )
	{
		// Stops listening to the previously bound document, so it no longer triggers rebuilds.
		if( requestDocument != null )
			requestDocument.removePropertyChangeListener( EditorDocument.DOCUMENT_PROPERTY, this );
		requestDocument = document;
		// document must not be null; it is used here without a check.
		document.addPropertyChangeListener( EditorDocument.DOCUMENT_PROPERTY, this );
		rebuildEditor();
	}

	@Override
	public XmlDocument getDocument()
	{
		// A bound document takes the place of the editor's own, and rebuildEditor parses against
		// it.
		return requestDocument == null ? super.getDocument() : requestDocument;
	}

	@Override
	protected void documentUpdated()
	{
		rebuildEditor();
	}

	/**
	 * Builds the fields again from the current message. Empty, non-XML and oversized messages (see
	 * the form editor limit setting) show a message instead.
	 */
	public void rebuildEditor()
	{
		form.removeAll();
		xmlObject = null;
		row = 0;
		String content = getContent();
		// The limit is read again on every rebuild and defaults to 200000 characters.
		String limit = SoapUI.getSettings().getString( SoapUIProSettings.FORM_EDITOR_LIMIT, "200000" );
		// Content counts as XML only if, after trimming, it starts with "<"; null counts as no
		// content.
		if( content == null || !content.trim().startsWith( "<" ) )
			addMessage( "- no XML content -" );
		else if( limit.matches( "\\d+" ) && content.length() > Long.parseLong( limit ) )
			addMessage( "Message is larger than the form editor limit (" + limit + " characters)" );
		else
		{
			try
			{
				// Any exception from parsing or building fields replaces the form with its
				// message.
				xmlObject = XmlOutlineEditorView.parseXml( getDocument(), content );
				XmlCursor cursor = xmlObject.newCursor();
				// Moves from the document start to the root element, which is placed at depth 0.
				cursor.toFirstChild();
				addFields( cursor, 0 );
				cursor.dispose();
			}
			catch( Exception e )
			{
				addMessage( "Content could not be read: " + e.getMessage() );
			}
		}
		// The filler sits below the last row with all the vertical weight, keeping the rows at the
		// top.
		GridBagConstraints filler = new GridBagConstraints();
		filler.gridy = row;
		filler.weighty = 1;
		form.add( new JPanel(), filler );
		form.revalidate();
		form.repaint();
	}

	private void addFields( XmlCursor cursor, int depth )
	{
		String name = cursor.getName().getLocalPart();
		XmlCursor child = cursor.newCursor();
		// Attributes are added one level deeper than their element, and before its label, so they
		// appear above it. Attributes in the XML Schema instance namespace, such as xsi:type, are
		// skipped.
		for( boolean more = child.toFirstAttribute(); more; more = child.toNextAttribute() )
			if( !child.getName().getNamespaceURI().equals( "http://www.w3.org/2001/XMLSchema-instance" ) )
				addField( child.getObject(), "@" + child.getName().getLocalPart(), depth + 1 );
		// Moves the copy back to the element, so it can step into the element's children.
		child.toCursor( cursor );
		// An element with child elements gets only a label on its own row, and each child is
		// placed one level deeper. For <a><b>1</b></a> this gives label "a" at depth 0 and field
		// "b" at depth 1. An element without child elements becomes a field.
		if( child.toFirstChild() )
		{
			addLabel( name, depth );
			row++ ;
			do
				addFields( child, depth + 1 );
			while( child.toNextSibling() );
		}
		else
			addField( cursor.getObject(), name, depth );
		// Only the copy moved, so the caller's cursor stays on its element.
		child.dispose();
	}

	private void addField( XmlObject node, String name, int depth )
	{
		addLabel( name, depth );
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		// Uses the current row and then advances it, so the label and the field share one row.
		constraints.gridy = row++ ;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.insets = new Insets( 2, 2, 2, 4 );
		// Each field gets a particle for its node and name in the model, and it reports changes
		// back to this view.
		form.add( new SingleContentEditorComponent( new SingleContentEditorParticle( editorModel, node, name, true ), this ),
				constraints );
	}

	private void addLabel( String name, int depth )
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.anchor = GridBagConstraints.WEST;
		// Indentation grows by 12 pixels per level, so depth 2 starts 28 pixels from the edge.
		constraints.insets = new Insets( 2, 4 + depth * 12, 2, 4 );
		form.add( new JLabel( name ), constraints );
	}

	private void addMessage( String message )
	{
		// Messages take a label slot at depth 0 on their own row.
		addLabel( message, 0 );
		row++ ;
	}

	/**
	 * A field changed: its particle already holds the value, so the message is written back.
	 */
	public void contentValueChanged( ContentEditor editor, String value )
	{
		// Changes reported while no form is built are ignored.
		if( xmlObject != null )
			setContent( xmlObject.xmlText() );
	}
}
