package com.eviware.soapui.support.editor.views.xml.form2.components.content;

/**
 * Told of each new value of a content editor (null for an empty value).
 */
public interface ContentValueListener
{
	void contentValueChanged( ContentEditor editor, String value );
}
