/*
 * Swing panel that edits one schema particle's content as a single text field. It can be backed by
 * a type handler chosen from the schema type, which supplies the column count, a tooltip, an
 * optional edit button and value conversion. Typing into the document, calls to setFieldValue and
 * property changes all reach fireFieldValueChanged. That method drops a repeat of the last value
 * and reports empty text as null to each registered listener. The updating flag stops a
 * programmatic setText from being reported a second time through the document listener. Pressing
 * Enter runs the editor model's default action, if there is one.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentTypeHandler;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

import org.apache.xmlbeans.SchemaType;

public class JTextFieldTypeEditorComponent extends JPanel implements ContentEditor, PropertyChangeListener
{
	private Set<ContentValueListener> listeners = new HashSet<ContentValueListener>();
	private final SingleContentEditorComponent editor;
	private JTextField textField;
	private ContentTypeHandler typeHandler;
	/**
	 * Re-entry guard: while it is true, document updates and setFieldValue calls are ignored.
	 */
	private boolean updating;
	/**
	 * Last value sent to listeners; it starts null, so the first value always gets through.
	 */
	private String lastValue;

	public JTextFieldTypeEditorComponent( final SingleContentEditorComponent editor, int columns, SchemaType type )
	{
		super( new BorderLayout() );
		this.editor = editor;

		// The handler is requested with the nillable flag set to "not required". A null result
		// means plain text editing with the caller's column count.
		typeHandler = ContentTypeHandler.Factory.getTypeHandler( type, !editor.getParticle().isRequired(), this );

		JPopupMenu popup = new JPopupMenu();

		// The caller's column count is used only when there is no handler; otherwise the handler's
		// count is applied below.
		if( typeHandler == null )
			textField = new JUndoableTextField( columns );
		else
			textField = new JUndoableTextField();

		textField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				// Skipped when setFieldValue caused the change, because that path fires the value
				// itself.
				if( !updating )
				{
					updating = true;
					fireFieldValueChanged( getText( document ) );
					updating = false;
				}
			}
		} );

		// The returned panel wraps the text field, and the optional edit button is added to its
		// east side.
		JPanel fieldPanel = PropertyExpansionPopupListener.addPropertyExpansionPopup( textField, popup, this.editor.getParticle()
				.getEditorModel().getModelItem() );

		if( typeHandler != null )
		{
			textField.setColumns( typeHandler.getColumns() );
			textField.setToolTipText( typeHandler.getTooltip() );

			Action editAction = typeHandler.getEditAction();
			if( editAction != null )
			{
				JPanel editPanel = new JPanel( new BorderLayout() );
				editPanel.setBorder( new EmptyBorder( 0, 2, 0, 0 ) );
				editPanel.add( new JButton( editAction ), BorderLayout.CENTER );
				fieldPanel.add( editPanel, BorderLayout.EAST );
			}

			popup.add( new SetValueAction() );
		}

		textField.setName( editor.getParticle().getName() );

		add( fieldPanel, BorderLayout.CENTER );
		JTextComponentPopupMenu.add( textField );

		textField.addKeyListener( new KeyAdapter()
		{
			@Override
			public void keyTyped( KeyEvent e )
			{
				// keyTyped delivers Enter as the character '\n', which equals VK_ENTER (10).
				if( e.getKeyChar() == KeyEvent.VK_ENTER )
				{
					SingleContentEditorParticle particle = JTextFieldTypeEditorComponent.this.editor
							.getParticle();
					Action action = particle.getEditorModel().getDefaultAction();
					if( action != null )
					{
						action.actionPerformed( null );
					}
				}
			}
		} );
	}

	public String getFieldValue()
	{
		return textField.getText();
	}

	public void setFieldValue( String value )
	{
		// Null becomes empty text, and listeners then receive null again, because
		// fireFieldValueChanged maps empty text to null.
		if( value == null )
			value = "";

		if( !updating )
		{
			updating = true;
			textField.setText( value );
			fireFieldValueChanged( value );
			updating = false;
		}
	}

	public void addContentValueListener( ContentValueListener listener )
	{
		listeners.add( listener );
	}

	public void removeContentValueListener( ContentValueListener listener )
	{
		listeners.remove( listener );
	}

	public void fireFieldValueChanged( String value )
	{
		// Example: typing "a" and then setting "a" fires only once, and two empty values in a row
		// also fire only once.
		if( lastValue != null && lastValue.equals( value ) )
			return;

		lastValue = value;

		for( ContentValueListener listener : listeners )
			listener.contentValueChanged( this, value == null || value.length() == 0 ? null : value );
	}

	public void setInvalid( boolean invalid, String tooltip )
	{
		textField.setBackground( invalid ? ERROR_COLOR : Color.WHITE );
		// A null tooltip falls back to the handler's tooltip, so clearing an error restores the
		// type hint.
		textField.setToolTipText( tooltip == null && typeHandler != null ? typeHandler.getTooltip() : tooltip );
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		try
		{
			// Together these checks let only a non-null new value that differs from the old one
			// continue; a value cleared to null is ignored.
			if( evt.getNewValue() == null && evt.getOldValue() == null )
				return;
			if( evt.getNewValue() != null && evt.getNewValue().equals( evt.getOldValue() ) )
				return;
			if( evt.getNewValue() == null && evt.getOldValue() != null )
				return;

			// The value goes to listeners only and is not written into the text field here.
			String str = typeHandler == null ? evt.getNewValue().toString() : typeHandler.getString( evt.getNewValue() );
			fireFieldValueChanged( str );

			if( typeHandler != null )
				typeHandler.setDefaultValue( str );

			setInvalid( false, null );
		}
		catch( Exception e )
		{
			// If conversion or a listener throws, the field shows the old value, or empty text if
			// there was none. That setText is reported through the document listener unless
			// updating is set.
			textField.setText( evt.getOldValue() == null ? null : evt.getOldValue().toString() );
		}
	}

	private class SetValueAction extends AbstractAction
	{
		public SetValueAction()
		{
			super( "Set Value" );
			putValue( SHORT_DESCRIPTION, "Sets the value of this field regardless of underlying datatype" );
		}

		public void actionPerformed( ActionEvent e )
		{
			String value = UISupport.prompt( "Set value for field ["
					+ JTextFieldTypeEditorComponent.this.editor.getParticle().getName()
					+ "]", "Set Value", getFieldValue() );

			// Cancelling the prompt, or leaving the text unchanged, does nothing.
			if( value == null || value.equals( getFieldValue() ) )
				return;

			setFieldValue( value );
		}
	}
}
