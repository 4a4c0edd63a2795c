package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestInterface;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

/**
 * REST test request content view whose body offers property expansions of the test step, so the
 * test case and suite properties are offered too.
 */
public class ProRestTestRequestContentView extends RestRequestContentView
{
	public ProRestTestRequestContentView( HttpRequestMessageEditor editor, RestRequestInterface request )
	{
		super( editor, request );
		PropertyExpansionPopupListener.enable( getContentArea(), ( ( RestTestRequestInterface )request ).getModelItem() );
	}
}
