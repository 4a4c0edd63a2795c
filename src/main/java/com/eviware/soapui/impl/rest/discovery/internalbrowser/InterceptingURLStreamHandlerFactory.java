package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Routes every http and https URL connection opened in this JVM through one handler per protocol,
 * the point where the internal browser's traffic can be captured. The handlers open the
 * connection with the JVM's own handler for the protocol, so connections behave as before. Other
 * protocols are left to the JVM.
 */
public class InterceptingURLStreamHandlerFactory implements URLStreamHandlerFactory
{
	private static final Logger log = Logger.getLogger( InterceptingURLStreamHandlerFactory.class );
	private static boolean registered;

	private final URL defaultHttpUrl;
	private final URL defaultHttpsUrl;

	/**
	 * Made before the factory is installed, so these URLs keep the JVM's own handlers. A URL made
	 * relative to one of them inherits its handler.
	 */
	private InterceptingURLStreamHandlerFactory() throws MalformedURLException
	{
		defaultHttpUrl = new URL( "http://localhost/" );
		defaultHttpsUrl = new URL( "https://localhost/" );
	}

	/**
	 * The JVM accepts one factory per process, so only the first call installs it; later calls, and
	 * a JVM where another factory is already installed, leave things as they are.
	 */
	public static synchronized void registerInterceptingURLStreamHandlerFactory()
	{
		if( registered )
			return;

		registered = true;
		try
		{
			URL.setURLStreamHandlerFactory( new InterceptingURLStreamHandlerFactory() );
		}
		catch( Error e )
		{
			log.warn( "Another URL stream handler factory is installed; browser traffic is not intercepted" );
		}
		catch( MalformedURLException e )
		{
			log.error( "Could not set up URL interception", e );
		}
	}

	public URLStreamHandler createURLStreamHandler( String protocol )
	{
		if( "http".equalsIgnoreCase( protocol ) )
			return new InterceptingHandler( defaultHttpUrl );
		if( "https".equalsIgnoreCase( protocol ) )
			return new InterceptingHandler( defaultHttpsUrl );
		return null;
	}

	private static class InterceptingHandler extends URLStreamHandler
	{
		private final URL defaultContext;

		InterceptingHandler( URL defaultContext )
		{
			this.defaultContext = defaultContext;
		}

		@Override
		protected URLConnection openConnection( URL url ) throws IOException
		{
			return new URL( defaultContext, url.toExternalForm() ).openConnection();
		}

		@Override
		protected URLConnection openConnection( URL url, Proxy proxy ) throws IOException
		{
			return new URL( defaultContext, url.toExternalForm() ).openConnection( proxy );
		}

		@Override
		protected int getDefaultPort()
		{
			return defaultContext.getDefaultPort();
		}
	}
}
