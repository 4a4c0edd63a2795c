/*
 * Holder for one captured HTTP exchange, with every field final and set once in the constructor.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * One recorded HTTP request: URL, method, headers and body, with the response recorded for it
 * (null when none arrived).
 */
public class DiscoveredRequest
{
	private final String url;
	private final RestRequestInterface.HttpMethod requestMethod;
	private final StringToStringsMap headers;
	private final String body;
	private final DiscoveredResponse response;

	public DiscoveredRequest( String url, RestRequestInterface.HttpMethod requestMethod, StringToStringsMap headers,
			String body, DiscoveredResponse response )
	{
		this.url = url;
		this.requestMethod = requestMethod;
		this.headers = headers;
		this.body = body;
		this.response = response;
	}

	public String getUrl()
	{
		return url;
	}

	public RestRequestInterface.HttpMethod getRequestMethod()
	{
		return requestMethod;
	}

	/**
	 * Looks the header up ignoring case, with null passed as the fallback for a name that is not
	 * present.
	 */
	public String getHeader( String name )
	{
		return headers.getCaseInsensitive( name, null );
	}

	public String getBody()
	{
		return body;
	}

	public DiscoveredResponse getResponse()
	{
		return response;
	}
}
