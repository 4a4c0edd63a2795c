/*
 * Registers the Overview view for both request and response editors. Both factory methods produce
 * the same view, and only for editors that are XmlEditor instances. For any other editor they
 * return null, so that editor gets no Overview view.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Supplies the read-only "Overview" view for XML editors.
 */
public class XmlOverviewEditorFactory implements RequestEditorViewFactory, ResponseEditorViewFactory
{
	public static final String VIEW_ID = "Overview";

	public String getViewId()
	{
		return VIEW_ID;
	}

	@SuppressWarnings( "unchecked" )
	public EditorView<?> createRequestEditorView( Editor<?> editor, ModelItem modelItem )
	{
		// The unchecked cast relies on the instanceof check; a non-XML editor gets null rather
		// than a view.
		return editor instanceof XmlEditor ? new XmlOverviewEditorView( ( XmlEditor<XmlDocument> )editor ) : null;
	}

	public EditorView<?> createResponseEditorView( Editor<?> editor, ModelItem modelItem )
	{
		return createRequestEditorView( editor, modelItem );
	}
}
