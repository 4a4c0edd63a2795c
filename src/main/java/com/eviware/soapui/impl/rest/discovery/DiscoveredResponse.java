package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.support.types.StringToStringsMap;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.StatusLine;

/**
 * One recorded HTTP response: status line, headers (by name, as HttpURLConnection gives them) and
 * the raw, possibly content-encoded, body.
 */
public class DiscoveredResponse
{
	private static final Pattern CHARSET = Pattern.compile( "charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE );

	private final String url;
	private final StatusLine statusLine;
	private final StringToStringsMap headers;
	private final byte[] rawContent;

	public DiscoveredResponse( String url, StatusLine statusLine, StringToStringsMap headers, byte[] rawContent )
	{
		this.url = url;
		this.statusLine = statusLine;
		this.headers = headers;
		this.rawContent = rawContent;
	}

	public String getUrl()
	{
		return url;
	}

	public StatusLine getStatusLine()
	{
		return statusLine;
	}

	public StringToStringsMap getHeaders()
	{
		return headers;
	}

	public byte[] getRawContent()
	{
		return rawContent;
	}

	/**
	 * The body decoded by its Content-Encoding, read in the charset of its Content-Type (UTF-8 when
	 * none is given).
	 */
	public String getBody()
	{
		byte[] content = HttpContentDecoder.decode( rawContent, headers );
		if( content == null )
			return null;
		Matcher matcher = CHARSET.matcher( headers.getCaseInsensitive( "Content-Type", "" ) );
		return new String( content, matcher.find() && Charset.isSupported( matcher.group( 1 ) ) ? Charset
				.forName( matcher.group( 1 ) ) : Charset.forName( "UTF-8" ) );
	}
}
