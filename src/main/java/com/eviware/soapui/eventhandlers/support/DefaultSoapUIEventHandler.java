package com.eviware.soapui.eventhandlers.support;

import com.eviware.soapui.config.EventHandlerTypeConfig;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

/**
 * An event handler stored in the project config; its type is the event name.
 */
public class DefaultSoapUIEventHandler implements SoapUIEventHandler
{
	private EventHandlerTypeConfig config;
	private WsdlProjectPro project;

	public DefaultSoapUIEventHandler( EventHandlerTypeConfig config, WsdlProjectPro project )
	{
		this.config = config;
		this.project = project;
	}

	public String getType()
	{
		return config.getType();
	}

	public void release()
	{
		project = null;
	}
}
