package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;

/**
 * XPath dispatcher whose path may hold property expansions, such as ${#MockService#ns}; they are
 * expanded against the mock run context before the path runs on the request.
 */
public class ProXPathMockOperationDispatcher extends XPathMockOperationDispatcher
{
	public ProXPathMockOperationDispatcher( WsdlMockOperation mockOperation )
	{
		super( mockOperation );
	}

	@Override
	protected String getPath( WsdlMockRunContext context )
	{
		String path = super.getPath( context );
		return context == null || path == null ? path : PropertyExpander.expandProperties( context, path );
	}

	public static class ProFactory implements MockOperationDispatchFactory
	{
		public MockOperationDispatcher build( WsdlMockOperation mockOperation )
		{
			return new ProXPathMockOperationDispatcher( mockOperation );
		}
	}
}
