package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JTextFieldTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.apache.xmlbeans.SchemaType;

/**
 * The form row of one particle: a typed text field whose edits are stored in the particle and
 * then passed on to the given listener. Values the particle's type rejects mark the field invalid.
 */
public class SingleContentEditorComponent extends JPanel implements ContentValueListener
{
	private final SingleContentEditorParticle particle;
	private final ContentValueListener changeListener;
	private final JTextFieldTypeEditorComponent editor;

	public SingleContentEditorComponent( SingleContentEditorParticle particle, ContentValueListener changeListener )
	{
		super( new BorderLayout() );
		this.particle = particle;
		this.changeListener = changeListener;
		editor = new JTextFieldTypeEditorComponent( this, 30, particle.getSchemaType() );
		editor.setFieldValue( particle.getValue() );
		editor.addContentValueListener( this );
		add( editor, BorderLayout.CENTER );
	}

	public SingleContentEditorParticle getParticle()
	{
		return particle;
	}

	public void contentValueChanged( ContentEditor source, String value )
	{
		SchemaType type = particle.getSchemaType();
		boolean valid = value == null || type.isNoType() || type.getSimpleVariety() == SchemaType.NOT_SIMPLE
				|| isValid( type, value );
		source.setInvalid( !valid, valid ? null : "Value is not a valid " + type );
		// A value from the type handler's edit action is not yet in the text field.
		if( !editor.getFieldValue().equals( value == null ? "" : value ) )
			editor.setFieldValue( value );
		particle.setValue( value );
		changeListener.contentValueChanged( source, value );
	}

	private static boolean isValid( SchemaType type, String value )
	{
		try
		{
			return type.newValue( value ).validate();
		}
		catch( RuntimeException e )
		{
			return false;
		}
	}
}
