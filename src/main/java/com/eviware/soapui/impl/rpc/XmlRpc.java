package com.eviware.soapui.impl.rpc;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.xmlbeans.XmlObject;

/**
 * Minimal XML-RPC client: collects typed parameters, posts a methodCall to the server and parses the
 * methodResponse.
 */
public class XmlRpc
{
	private final String uri;
	private StringBuilder params = new StringBuilder();

	public XmlRpc( String uri )
	{
		this.uri = uri;
	}

	public void ClearParams()
	{
		params = new StringBuilder();
	}

	public void AddParam( String type, String value )
	{
		params.append( "<param><value><" ).append( type ).append( ">" ).append( escape( value ) ).append( "</" )
				.append( type ).append( "></value></param>" );
	}

	static String escape( String value )
	{
		return value.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
	}

	/**
	 * Throws when the server answers with a fault or with something that is not XML.
	 */
	public Result Call( String methodName ) throws Exception
	{
		HttpURLConnection connection = ( HttpURLConnection )new URL( uri ).openConnection();
		connection.setRequestMethod( "POST" );
		connection.setDoOutput( true );
		connection.setRequestProperty( "Content-Type", "text/xml" );
		String call = "<?xml version=\"1.0\"?><methodCall><methodName>" + escape( methodName )
				+ "</methodName><params>" + params + "</params></methodCall>";
		try( OutputStream out = connection.getOutputStream() )
		{
			out.write( call.getBytes( StandardCharsets.UTF_8 ) );
		}
		XmlObject response;
		try( InputStream in = connection.getInputStream() )
		{
			response = XmlObject.Factory.parse( in );
		}
		XmlObject[] fault = response.selectPath( "methodResponse/fault/value" );
		if( fault.length > 0 )
			throw new Exception( "XML-RPC fault from " + methodName + ": " + fault[ 0 ].xmlText() );
		return new Result( response );
	}

	public static class Result
	{
		private final XmlObject response;

		Result( XmlObject response )
		{
			this.response = response;
		}

		/**
		 * The nodes at the path below the returned value; "/" gives the value itself.
		 */
		public XmlObject[] getResult( String path )
		{
			return response.selectPath( "methodResponse/params/param/value" + ( "/".equals( path ) ? "" : path ) );
		}
	}
}
