package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.support.types.StringToStringsMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.TeeOutputStream;
import org.apache.http.message.BasicLineParser;
import org.apache.log4j.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Routes every http and https URL connection opened in this JVM through one handler per protocol,
 * the point where the internal browser's traffic is captured. The handlers open the connection
 * with the JVM's own handler for the protocol and wrap it, so connections behave as before and,
 * while adapters listen at URLConnectionDispatcher, each exchange is handed to them. Other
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
			return new RecordingConnection( url, new URL( defaultContext, url.toExternalForm() ).openConnection() );
		}

		@Override
		protected URLConnection openConnection( URL url, Proxy proxy ) throws IOException
		{
			return new RecordingConnection( url, new URL( defaultContext, url.toExternalForm() ).openConnection( proxy ) );
		}

		@Override
		protected int getDefaultPort()
		{
			return defaultContext.getDefaultPort();
		}
	}

	/**
	 * The JVM's connection behind the one its caller sees; settings are kept on both. While adapters
	 * listen, the first call for the response reads the whole body, hands the exchange to the
	 * dispatcher and serves the caller from the kept copy. An address that does not answer records
	 * nothing. An http connection keeps https settings to itself and fails the https getters.
	 */
	private static class RecordingConnection extends HttpsURLConnection
	{
		private final HttpURLConnection c;
		private final ByteArrayOutputStream requestBody = new ByteArrayOutputStream();
		private byte[] body;
		private IOException failure;

		RecordingConnection( URL url, URLConnection connection )
		{
			super( url );
			c = ( HttpURLConnection )connection;
		}

		private boolean exchange() throws IOException
		{
			if( body == null )
			{
				if( !URLConnectionDispatcher.getInstance().isListening() || c.getResponseCode() < 0 )
					return false;
				InputStream in;
				try
				{
					in = c.getInputStream();
				}
				catch( IOException e )
				{
					failure = e;
					in = c.getErrorStream();
				}
				body = in == null ? new byte[0] : IOUtils.toByteArray( in );
				StringToStringsMap requestHeaders = new StringToStringsMap();
				StringToStringsMap responseHeaders = new StringToStringsMap();
				requestHeaders.putAll( getRequestProperties() );
				responseHeaders.putAll( c.getHeaderFields() );
				URLConnectionDispatcher.getInstance().dispatch( new DiscoveredRequest( url.toString(), HttpMethod.valueOf( c
						.getRequestMethod() ), requestHeaders, requestBody.toString( "UTF-8" ), new DiscoveredResponse( url
						.toString(), BasicLineParser.parseStatusLine( c.getHeaderField( 0 ), null ), responseHeaders, body ) ) );
			}
			return true;
		}

		public InputStream getInputStream() throws IOException
		{
			if( !exchange() )
				return c.getInputStream();
			if( failure != null )
				throw failure;
			return new ByteArrayInputStream( body );
		}

		public InputStream getErrorStream()
		{
			return failure == null ? c.getErrorStream() : new ByteArrayInputStream( body );
		}

		public int getResponseCode() throws IOException
		{
			exchange();
			return c.getResponseCode();
		}

		public OutputStream getOutputStream() throws IOException
		{
			return new TeeOutputStream( c.getOutputStream(), requestBody );
		}

		public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
		public String getHeaderField( String name ) { return c.getHeaderField( name ); }
		public String getHeaderField( int n ) { return c.getHeaderField( n ); }
		public String getHeaderFieldKey( int n ) { return c.getHeaderFieldKey( n ); }
		public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
		public void connect() throws IOException { c.connect(); }
		public void disconnect() { c.disconnect(); }
		public boolean usingProxy() { return c.usingProxy(); }
		public void setRequestMethod( String m ) throws ProtocolException { super.setRequestMethod( m ); c.setRequestMethod( m ); }
		public void setRequestProperty( String k, String v ) { super.setRequestProperty( k, v ); c.setRequestProperty( k, v ); }
		public void addRequestProperty( String k, String v ) { super.addRequestProperty( k, v ); c.addRequestProperty( k, v ); }
		public void setDoOutput( boolean b ) { super.setDoOutput( b ); c.setDoOutput( b ); }
		public void setDoInput( boolean b ) { super.setDoInput( b ); c.setDoInput( b ); }
		public void setUseCaches( boolean b ) { super.setUseCaches( b ); c.setUseCaches( b ); }
		public void setAllowUserInteraction( boolean b ) { super.setAllowUserInteraction( b ); c.setAllowUserInteraction( b ); }
		public void setInstanceFollowRedirects( boolean b ) { super.setInstanceFollowRedirects( b ); c.setInstanceFollowRedirects( b ); }
		public void setIfModifiedSince( long t ) { super.setIfModifiedSince( t ); c.setIfModifiedSince( t ); }
		public void setConnectTimeout( int t ) { super.setConnectTimeout( t ); c.setConnectTimeout( t ); }
		public void setReadTimeout( int t ) { super.setReadTimeout( t ); c.setReadTimeout( t ); }
		public void setChunkedStreamingMode( int n ) { super.setChunkedStreamingMode( n ); c.setChunkedStreamingMode( n ); }
		public void setFixedLengthStreamingMode( int n ) { super.setFixedLengthStreamingMode( n ); c.setFixedLengthStreamingMode( n ); }
		public void setFixedLengthStreamingMode( long n ) { super.setFixedLengthStreamingMode( n ); c.setFixedLengthStreamingMode( n ); }
		public void setHostnameVerifier( HostnameVerifier v ) { super.setHostnameVerifier( v ); if( c instanceof HttpsURLConnection ) https().setHostnameVerifier( v ); }
		public void setSSLSocketFactory( SSLSocketFactory f ) { super.setSSLSocketFactory( f ); if( c instanceof HttpsURLConnection ) https().setSSLSocketFactory( f ); }
		public String getCipherSuite() { return https().getCipherSuite(); }
		public Certificate[] getLocalCertificates() { return https().getLocalCertificates(); }
		public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return https().getServerCertificates(); }

		private HttpsURLConnection https()
		{
			return ( HttpsURLConnection )c;
		}
	}
}
