package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

/**
 * REST request content view whose body offers property expansions of the request's scopes.
 */
public class ProRestRequestContentView extends RestRequestContentView
{
	public ProRestRequestContentView( HttpRequestMessageEditor editor, RestRequestInterface request )
	{
		super( editor, request );
		PropertyExpansionPopupListener.enable( getContentArea(), request );
	}
}
