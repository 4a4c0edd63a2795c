package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.x.impl.swing.AbstractSwingXFormField;

import javax.swing.JComponent;

/**
 * Form field that places an arbitrary component, such as a path selection button, in a form. It
 * holds no value of its own.
 */
public class JComponentFormField extends AbstractSwingXFormField<JComponent>
{
	public JComponentFormField( JComponent component )
	{
		super( component );
	}

	public String getValue()
	{
		return null;
	}

	public void setValue( String value )
	{
	}
}
