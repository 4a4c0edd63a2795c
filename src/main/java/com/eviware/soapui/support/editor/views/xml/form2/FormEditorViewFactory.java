/*
 * Builds the form view for an editor: the view id is the constant "Form", and a view is created
 * only when the editor is an XmlEditor, while any other editor gets null, so callers must treat
 * null as "no form view here".
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Supplies the "Form" view for request editors over XML documents.
 */
public class FormEditorViewFactory implements RequestEditorViewFactory
{
	public static final String VIEW_ID = "Form";

	public String getViewId()
	{
		return VIEW_ID;
	}

	/**
	 * The cast to XmlEditor<XmlDocument> is unchecked because instanceof cannot see the type
	 * argument, so it assumes every XmlEditor passed here holds XmlDocument content.
	 */
	@SuppressWarnings( "unchecked" )
	public EditorView<?> createRequestEditorView( Editor<?> editor, ModelItem modelItem )
	{
		return editor instanceof XmlEditor ? new FormEditorView( ( XmlEditor<XmlDocument> )editor, modelItem ) : null;
	}
}
