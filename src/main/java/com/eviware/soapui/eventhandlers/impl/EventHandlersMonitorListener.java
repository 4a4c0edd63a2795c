package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListener;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;

/**
 * Runs the project's "MonitorListener.onMessageExchange" event handlers for each exchange the HTTP
 * monitor matched to an operation.
 */
public class EventHandlersMonitorListener implements MonitorListener
{
	public void onMessageExchange( WsdlMonitorMessageExchange messageExchange )
	{
		if( messageExchange.getOperation() != null )
			EventHandlersManager.runEventHandlers( messageExchange.getOperation(), "MonitorListener.onMessageExchange",
					"messageExchange", messageExchange );
	}
}
