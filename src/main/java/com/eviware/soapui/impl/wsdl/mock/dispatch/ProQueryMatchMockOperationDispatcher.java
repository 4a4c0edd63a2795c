package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;

/**
 * Query-match dispatcher whose XPaths and match values may hold property expansions; they are
 * expanded against the mock run context for every request.
 */
public class ProQueryMatchMockOperationDispatcher extends QueryMatchMockOperationDispatcher
{
	public ProQueryMatchMockOperationDispatcher( WsdlMockOperation mockOperation )
	{
		super( mockOperation );
	}

	@Override
	protected String expand( String value, WsdlMockRunContext context )
	{
		return context == null || value == null ? value : PropertyExpander.expandProperties( context, value );
	}

	public static class ProFactory implements MockOperationDispatchFactory
	{
		public MockOperationDispatcher build( WsdlMockOperation mockOperation )
		{
			return new ProQueryMatchMockOperationDispatcher( mockOperation );
		}
	}
}
