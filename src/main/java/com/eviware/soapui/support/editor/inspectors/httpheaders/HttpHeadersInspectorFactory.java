/*
 * Gives any AbstractHttpRequest a headers inspector on both sides of the editor. The request side
 * edits the request's own headers. The response side shows the headers of the current response
 * read-only. Any other model item gets null, meaning no inspector.
 */
package com.eviware.soapui.support.editor.inspectors.httpheaders;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;

/**
 * Supplies the "HTTP Headers" inspector for HTTP requests and their responses.
 */
public class HttpHeadersInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "HTTP Headers";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
	{
		// false selects request mode, which has the Add and Remove toolbar and editable cells.
		return modelItem instanceof AbstractHttpRequest ? new HttpHeadersInspector( ( AbstractHttpRequest<?> )modelItem, false ) : null;
	}

	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
	{
		// true selects read-only response mode, with no toolbar.
		return modelItem instanceof AbstractHttpRequest ? new HttpHeadersInspector( ( AbstractHttpRequest<?> )modelItem, true ) : null;
	}
}
