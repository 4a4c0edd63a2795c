/*
 * Relays the before and after callbacks of each request submit to the "SubmitListener.*" handlers
 * of the request's project, passing the submit and its context.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;

/**
 * Runs the project's "SubmitListener.*" event handlers around each submit of a request.
 */
public class EventHandlersSubmitListener implements SubmitListener
{
	public boolean beforeSubmit( Submit submit, SubmitContext context )
	{
		EventHandlersManager.runEventHandlers( submit.getRequest(), "SubmitListener.beforeSubmit", "submit", submit,
				"context", context );
		// Always true: runEventHandlers returns nothing, so no handler can change this answer.
		return true;
	}

	public void afterSubmit( Submit submit, SubmitContext context )
	{
		EventHandlersManager.runEventHandlers( submit.getRequest(), "SubmitListener.afterSubmit", "submit", submit,
				"context", context );
	}
}
