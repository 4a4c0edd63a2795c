package com.eviware.soapui.eventhandlers;

/**
 * A project's handler for one kind of event; the type names the event it handles.
 */
public interface SoapUIEventHandler
{
	String getType();
}
