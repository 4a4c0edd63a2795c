package com.eviware.soapui.support.jnlp;

import java.io.File;

/**
 * Under Java Web Start the program has no install folder, so soapui.home is pointed at a folder in
 * the user's home, unless it is already set. Outside Web Start init does nothing.
 */
public class WebstartUtilPro
{
	public static boolean isWebStart()
	{
		return System.getProperty( "javawebstart.version" ) != null;
	}

	public static void init()
	{
		if( !isWebStart() || System.getProperty( "soapui.home" ) != null )
			return;

		File home = new File( System.getProperty( "user.home" ), ".readyapi-webstart" );
		if( !home.isDirectory() && !home.mkdirs() )
		{
			System.err.println( "WebstartUtilPro: could not create " + home );
			return;
		}

		System.setProperty( "soapui.home", home.getAbsolutePath() );
	}
}
