package com.eviware.soapui.support.editor.views.xml.form2.components.content;

import java.awt.Color;

/**
 * An editor of one simple value in the form view.
 */
public interface ContentEditor
{
	Color ERROR_COLOR = new Color( 255, 210, 210 );

	String getFieldValue();

	void setFieldValue( String value );

	void addContentValueListener( ContentValueListener listener );

	void removeContentValueListener( ContentValueListener listener );

	void setInvalid( boolean invalid, String tooltip );
}
