package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;

import java.io.File;

/**
 * All scripts and extensions share one core class loader. Outside courtesy mode it also finds
 * Groovy classes in the "Script Library" folder. The folder is read when the first script engine
 * is made, because the factory itself is made while the core is still starting.
 */
public class SoapUIProGroovyScriptEngineFactory extends SoapUIGroovyScriptEngineFactory
{
	private final SoapUIGroovyClassLoader coreClassLoader;
	private final boolean courtesyMode;
	private boolean scriptLibraryAdded;

	public SoapUIProGroovyScriptEngineFactory( boolean courtesyMode )
	{
		this.courtesyMode = courtesyMode;
		coreClassLoader = new SoapUIGroovyClassLoader( SoapUIProGroovyScriptEngineFactory.class.getClassLoader() );
	}

	public SoapUIGroovyClassLoader getCoreClassLoader()
	{
		return coreClassLoader;
	}

	@Override
	public synchronized SoapUIScriptEngine createScriptEngine( ModelItem modelItem )
	{
		if( !courtesyMode && !scriptLibraryAdded && SoapUI.getSoapUICore() != null )
		{
			scriptLibraryAdded = true;
			String scriptLibrary = SoapUI.getSettings().getString( "Script Library", null );
			if( StringUtils.hasContent( scriptLibrary ) && new File( scriptLibrary ).isDirectory() )
			{
				coreClassLoader.addClasspath( new File( scriptLibrary ).getAbsolutePath() );
			}
		}

		return new SoapUIGroovyScriptEngine( coreClassLoader );
	}
}
