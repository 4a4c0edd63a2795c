/*
 * Binds one form field to one XmlObject of the message: its schema type, its read text and its
 * written text all come from that object, the text through a short-lived XmlCursor. Values are
 * written straight into the XML tree without validation; name and required flag are only carried
 * for the form.
 */
package com.eviware.soapui.support.editor.views.xml.form2.model;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * One simple-content element or attribute of the form's message.
 */
public class SingleContentEditorParticle
{
	private final FormEditorModel editorModel;
	private final XmlObject xmlObject;
	private final String name;
	private final boolean required;

	public SingleContentEditorParticle( FormEditorModel editorModel, XmlObject xmlObject, String name, boolean required )
	{
		this.editorModel = editorModel;
		this.xmlObject = xmlObject;
		this.name = name;
		this.required = required;
	}

	public FormEditorModel getEditorModel()
	{
		return editorModel;
	}

	public String getName()
	{
		return name;
	}

	public boolean isRequired()
	{
		return required;
	}

	public SchemaType getSchemaType()
	{
		return xmlObject.schemaType();
	}

	public String getValue()
	{
		// Each read and write opens its own cursor and disposes it right away, so no cursor
		// outlives the call.
		XmlCursor cursor = xmlObject.newCursor();
		String value = cursor.getTextValue();
		cursor.dispose();
		return value;
	}

	public void setValue( String value )
	{
		XmlCursor cursor = xmlObject.newCursor();
		// Null is written as an empty string.
		cursor.setTextValue( value == null ? "" : value );
		cursor.dispose();
	}
}
