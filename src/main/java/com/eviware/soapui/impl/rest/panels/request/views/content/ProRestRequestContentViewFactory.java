/*
 * Picks the request content view a request editor gets, going by the runtime types of the editor
 * and the model item. Only an HTTP request message editor paired with an HTTP request item gets a
 * view. REST test requests are checked first, then plain REST requests, and any other HTTP request
 * falls back to the generic HTTP content view.
 */
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.support.http.HttpRequestContentViewFactory;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;

public class ProRestRequestContentViewFactory extends HttpRequestContentViewFactory implements RequestEditorViewFactory
{
	@Override
	public EditorView<?> createRequestEditorView( Editor<?> editor, ModelItem modelItem )
	{
		if( editor instanceof AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor && modelItem instanceof HttpRequestInterface )
		{
			// Checked before the plain REST case so test requests get the test-step view; the cast
			// below takes such an item to be a RestRequestInterface as well.
			if( modelItem instanceof RestTestRequestInterface )
			{
				return new ProRestTestRequestContentView( ( AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor )editor, ( RestRequestInterface )modelItem );
			}
			else if( modelItem instanceof RestRequestInterface )
			{
				return new ProRestRequestContentView( ( AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor )editor, ( RestRequestInterface )modelItem );
			}
			else
			{
				return new HttpRequestContentView( ( AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor )editor, ( HttpRequestInterface<?> )modelItem );
			}
		}

		// Any other editor or item gets no view from this factory.
		return null;
	}

}
