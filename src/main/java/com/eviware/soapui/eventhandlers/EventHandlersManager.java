package com.eviware.soapui.eventhandlers;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps the global listeners that run a project's event handlers, and runs the handlers of one
 * event for the project a model item belongs to.
 */
public class EventHandlersManager
{
	private static final Set<Class<?>> registeredTypes = new HashSet<Class<?>>();

	/**
	 * Registers the listener under its listener type, also in the global listener registry so the
	 * runners and the transport call it. A second registration for the same type (another core
	 * starting) keeps the one already in the global registry, so handlers do not run twice.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public static synchronized void registerEventHandler( Class listenerType, Object eventHandler )
	{
		if( registeredTypes.add( listenerType ) )
			SoapUI.getListenerRegistry().addListener( listenerType, eventHandler );
	}

	/**
	 * The events a handler can be added for: each method of each registered listener type, as
	 * "Type.method".
	 */
	public static synchronized Set<String> getEventNames()
	{
		Set<String> names = new TreeSet<String>();
		for( Class<?> type : registeredTypes )
			for( Method method : type.getMethods() )
				names.add( type.getSimpleName() + "." + method.getName() );
		return names;
	}

	/**
	 * Runs every handler of the model item's project registered for the event; the variables are
	 * given as name/value pairs. A failing handler is logged and the others still run.
	 */
	public static void runEventHandlers( ModelItem modelItem, String eventName, Object... variables )
	{
		Project project = ModelSupport.getModelItemProject( modelItem );
		if( !( project instanceof WsdlProjectPro ) )
			return;

		SoapUIEventHandler[] handlers = ( ( WsdlProjectPro )project ).getEventHandlers( eventName );
		if( handlers.length == 0 )
			return;

		Map<String, Object> scriptVariables = new LinkedHashMap<String, Object>();
		for( int c = 0; c + 1 < variables.length; c += 2 )
			scriptVariables.put( String.valueOf( variables[c] ), variables[c + 1] );
		scriptVariables.put( "project", project );

		for( SoapUIEventHandler handler : handlers )
		{
			if( handler instanceof DefaultSoapUIEventHandler )
			{
				try
				{
					( ( DefaultSoapUIEventHandler )handler ).run( scriptVariables );
				}
				catch( Throwable e )
				{
					SoapUI.logError( e, "Event handler [" + eventName + "] failed: " + e );
				}
			}
		}
	}
}
