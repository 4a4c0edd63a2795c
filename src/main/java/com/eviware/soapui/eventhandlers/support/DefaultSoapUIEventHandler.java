/*
 * Wraps one event-handler entry of a project's config, reading and writing its type, name and
 * script straight through to that config. It runs the script through SoapUIScriptEngineRegistry
 * for the project it was built with. EventHandlersManager picks these handlers by type and calls
 * run with a variable map.
 */
package com.eviware.soapui.eventhandlers.support;

import com.eviware.soapui.config.EventHandlerTypeConfig;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An event handler stored in the project config; its type is the event name.
 */
public class DefaultSoapUIEventHandler implements SoapUIEventHandler
{
	private EventHandlerTypeConfig config;
	private WsdlProjectPro project;

	public DefaultSoapUIEventHandler( EventHandlerTypeConfig config, WsdlProjectPro project )
	{
		this.config = config;
		this.project = project;
	}

	public String getType()
	{
		return config.getType();
	}

	public String getName()
	{
		return config.getName();
	}

	public void setName( String name )
	{
		config.setName( name );
	}

	public String getScript()
	{
		return config.getScript();
	}

	public void setScript( String script )
	{
		config.setScript( script );
	}

	/**
	 * Runs the script with the given variables, plus "log"; an empty script does nothing.
	 */
	public Object run( Map<String, Object> variables ) throws Exception
	{
		// The map becomes a flat name, value, name, value array in the map's iteration order, the
		// form SoapUIScriptEngineRegistry.run takes; a map of two entries gives four elements.
		List<Object> namesAndValues = new ArrayList<Object>();
		for( Map.Entry<String, Object> variable : variables.entrySet() )
		{
			namesAndValues.add( variable.getKey() );
			namesAndValues.add( variable.getValue() );
		}
		return SoapUIScriptEngineRegistry.run( project, getScript(), namesAndValues.toArray() );
	}

	public void release()
	{
		project = null;
	}
}
