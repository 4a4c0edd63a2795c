/*
 * Keeps the protocol engines that can run a virt, and a record of which engine runs which virt,
 * keyed by virt ID. Engines come first from the injected set and then from each registered
 * VirtEngineFactory. start picks the first engine in that order whose canStart accepts the virt. A
 * virt stays tracked from a successful start until stop removes it, and subscription calls go
 * straight to the event bus.
 */
package com.welvitro.servicev.engine.impl;

import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.servicev.core.engine.SvpEngine;
import com.welvitro.servicev.core.engine.VirtEngine;
import com.welvitro.servicev.core.engine.VirtEngineFactory;
import com.welvitro.servicev.core.engine.VirtRunner;
import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.core.model.Virt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSvpEngine implements SvpEngine
{
	static Logger log = LoggerFactory.getLogger( DefaultSvpEngine.class );

	@GuardedBy( "virtEngines" )
	private final List<VirtEngine> virtEngines = new ArrayList<VirtEngine>();

	/**
	 * Pairs a runner with the engine that produced it, so stop hands the runner back to that same
	 * engine.
	 */
	protected static class VirtRunningData
	{
		public final VirtRunner runner;
		public final VirtEngine engine;

		private VirtRunningData( VirtRunner runner, VirtEngine engine )
		{
			this.runner = runner;
			this.engine = engine;
		}
	}

	/**
	 * This is a concurrent map, so stop and getVirtRunner can read and remove without the lock
	 * that start holds.
	 */
	protected final Map<String, VirtRunningData> runningVirts = new ConcurrentHashMap<String, VirtRunningData>();
	private final ReadyApiEventBus eventBus;

	@Inject
	public DefaultSvpEngine( ReadyApiEventBus eventBus, SoapUIFactoryRegistry factoryRegistry, Set<VirtEngine> protocolEngines )
	{
		this.eventBus = eventBus;

		for( VirtEngine protocolEngine : protocolEngines )
		{
			addProtocolEngine( protocolEngine );
		}

		@SuppressWarnings( "rawtypes" )
		Iterable<VirtEngineFactory> virtEngineFactories = factoryRegistry.getFactories( VirtEngineFactory.class );
		for( VirtEngineFactory virtEngineFactory : virtEngineFactories )
		{
			addProtocolEngine( virtEngineFactory.buildProtocolEngine() );
		}
	}

	public void addProtocolEngine( VirtEngine virtEngine )
	{
		synchronized( virtEngines )
		{
			virtEngines.add( virtEngine );
		}
	}

	@Override
	public VirtRunner start( Virt virt ) throws SvpException
	{
		// Holding the lock across the lookup, the start and the put stops two concurrent starts of
		// one virt ID from both launching it. The second caller gets the first caller's runner.
		synchronized( runningVirts )
		{
			VirtRunningData runningData = runningVirts.get( virt.getVirtID() );
			if( runningData != null )
			{
				// Already running
				return runningData.runner;
			}

			VirtEngine chosenEngine = findFirstEngineThatCanStart( virt );
			if( chosenEngine == null )
			{
				// When no engine accepts the virt, null is returned and nothing is recorded.
				return null;
			}

			// If this throws SvpException, the put is skipped and the virt is not recorded as
			// running.
			VirtRunner result = chosenEngine.start( virt );

			runningVirts.put( virt.getVirtID(), new VirtRunningData( result, chosenEngine ) );

			return result;
		}
	}

	private VirtEngine findFirstEngineThatCanStart( Virt virt )
	{
		synchronized( virtEngines )
		{
			for( VirtEngine protocolEngine : virtEngines )
			{
				if( protocolEngine.canStart( virt ) )
				{
					return protocolEngine;
				}
			}
			return null;
		}
	}

	@Override
	public void stop( VirtRunner virtRunner ) throws SvpException
	{
		// The entry is removed before stopping, so a second stop for the same ID only logs a
		// warning.
		VirtRunningData runningData = runningVirts.remove( virtRunner.getVirt().getVirtID() );
		if( runningData == null )
		{
			log.warn( "Tried to stop Virt but it was not running" );
			return;
		}
		runningData.engine.stop( runningData.runner );
	}

	@Override
	public VirtRunner getVirtRunner( Virt virt )
	{
		VirtRunningData runningData = runningVirts.get( virt.getVirtID() );
		if( runningData != null )
		{
			return runningData.runner;
		}

		return null;
	}

	@Override
	public void subscribe( Object object )
	{
		eventBus.register( object );
	}

	@Override
	public void unsubscribe( Object object )
	{
		eventBus.unregister( object );
	}

}
