package com.eviware.soapui.ui;

import java.net.URL;

/**
 * Builder for StarterPage. Start with withTitleAndUrl, add a description if wanted, then build;
 * build applies StarterPage's null checks for title and URL. The page gets no module id, no
 * JavaScript objects and no backup URL.
 */
public class AStarterPage
{
	private final String title;
	private final URL url;
	private String description;

	private AStarterPage( String title, URL url )
	{
		this.title = title;
		this.url = url;
	}

	public static AStarterPage withTitleAndUrl( String title, URL url )
	{
		return new AStarterPage( title, url );
	}

	public AStarterPage withDescription( String description )
	{
		this.description = description;
		return this;
	}

	public StarterPage build()
	{
		return new StarterPage( title, description, url, null, null, null );
	}
}
