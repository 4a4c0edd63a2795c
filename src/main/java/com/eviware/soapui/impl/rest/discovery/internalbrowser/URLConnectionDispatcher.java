package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The JVM-wide list of adapters that want the HTTP exchanges made through the intercepting URL
 * handlers, the internal browser's among them.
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

	boolean isListening()
	{
		return !listeners.isEmpty();
	}

	void dispatch( DiscoveredRequest request )
	{
		for( URLConnectionAdapter listener : listeners )
			listener.addRequest( request );
	}
}
