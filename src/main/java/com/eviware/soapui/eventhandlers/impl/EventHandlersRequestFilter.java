package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;

/**
 * Runs the project's "RequestFilter.*" event handlers before and after a request is sent.
 */
public class EventHandlersRequestFilter implements RequestFilter
{
	public void filterRequest( SubmitContext context, Request request )
	{
		EventHandlersManager.runEventHandlers( request, "RequestFilter.filterRequest", "context", context, "request",
				request );
	}

	public void afterRequest( SubmitContext context, Request request )
	{
		EventHandlersManager.runEventHandlers( request, "RequestFilter.afterRequest", "context", context, "request",
				request );
	}

	@Deprecated
	public void afterRequest( SubmitContext context, Response response )
	{
		// The transport calls the Request variant above.
	}
}
