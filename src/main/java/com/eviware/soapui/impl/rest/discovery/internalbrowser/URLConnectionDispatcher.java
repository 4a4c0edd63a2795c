package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The JVM-wide list of adapters that want the internal browser's recorded traffic. The internal
 * browser is an outside component that this build does not have, so nothing is dispatched yet.
 */
public class URLConnectionDispatcher
{
	private static final URLConnectionDispatcher instance = new URLConnectionDispatcher();
	private final List<URLConnectionAdapter> listeners = new CopyOnWriteArrayList<URLConnectionAdapter>();

	public static URLConnectionDispatcher getInstance()
	{
		return instance;
	}

	public void addListener( URLConnectionAdapter listener )
	{
		listeners.add( listener );
	}

	public void removeListener( URLConnectionAdapter listener )
	{
		listeners.remove( listener );
	}
}
