package com.eviware.soapui.impl.support.wsdl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import com.eviware.soapui.impl.support.loadsave.CompositeProjectSaver;
import com.eviware.soapui.impl.wsdl.support.wsdl.UrlWsdlLoader;

/**
 * Also loads composite projects: a file URL naming a folder is read as one project document.
 */
public class UrlWsdlLoaderPro extends UrlWsdlLoader
{
	public UrlWsdlLoaderPro( String url )
	{
		super( url );
	}

	@Override
	public InputStream load() throws Exception
	{
		URL resolvedUrl = new URL( url );
		if( "file".equals( resolvedUrl.getProtocol() ) )
		{
			File file = new File( resolvedUrl.toURI() );
			if( file.isDirectory() )
				return CompositeProjectSaver.loadSplitProject( file ).newInputStream();
		}
		return super.load();
	}
}
