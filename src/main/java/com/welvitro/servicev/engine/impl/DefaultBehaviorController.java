/*
 * Derives a connector's resources from a VirtConstraints object: thread counts and a work queue
 * scaled down by the congestion percentage, and bandwidth split evenly across busy connections.
 * The owning connector adds and removes connections as they open and close, calls
 * applyConnectionBandwidth to push the current shares onto each tracked connection, and asks
 * getThreadPool for a new pool when constraints change. closeConnection polls the same connection
 * set until none is busy.
 */
package com.welvitro.servicev.engine.impl;

import com.eviware.soapui.ready.virt.constraints.BehaviorController;
import com.eviware.soapui.ready.virt.constraints.VirtConnection;
import com.eviware.soapui.ready.virt.constraints.VirtConstraints;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;
import com.welvitro.servicev.thread.impl.VirtThreadPoolImpl;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;

import org.apache.log4j.Logger;
import org.mortbay.thread.ThreadPool;

public class DefaultBehaviorController implements BehaviorController
{

	private static final Logger log = Logger.getLogger( DefaultBehaviorController.class );
	/**
	 * Concurrent set: the loops over it are weakly consistent and tolerate connections
	 * being added or removed while they run.
	 */
	private Set<VirtConnection> connections = Sets.newConcurrentHashSet();
	private VirtConstraints constraints;
	private String name;

	public DefaultBehaviorController( String name, VirtConstraints constraints )
	{
		this.name = name;
		this.constraints = constraints;
	}

	@Override
	public void setConstraints( VirtConstraints constraints )
	{
		this.constraints = constraints;
	}

	@Override
	public ThreadPool getThreadPool()
	{
		// Core and maximum sizes are reduced by the same congestion, and a new pool object is
		// built on each call.
		int minThreads = calculateAvailableResource( constraints.getCongestion(), constraints.getCorePoolCapacity() );
		int maxThreads = calculateAvailableResource( constraints.getCongestion(), constraints.getMaxThreadPoolCapacity() );
		log.debug( "Adjusting thread pool for " + name + " with min thread " + minThreads + " max thread " + maxThreads );
		return new VirtThreadPoolImpl( name, minThreads, maxThreads, getQueue( constraints.getCongestion() ) );
	}

	@Override
	public int getInputBandwidth( int activeConnectionsCount )
	{
		// Zero active connections counts as one, so there is no division by zero. For example,
		// 1000 over 4 active connections gives 250 each, and integer division drops any remainder.
		int size = activeConnectionsCount == 0 ? 1 : activeConnectionsCount;
		return constraints.getInputBandwidth() / size;
	}

	@Override
	public int getOutputBandwidth( int activeConnectionsCount )
	{
		int size = activeConnectionsCount == 0 ? 1 : activeConnectionsCount;
		return constraints.getOutputBandwidth() / size;
	}

	private BlockingQueue<Runnable> getQueue( int congestion )
	{
		int queueSize = calculateQueueSize( congestion );
		// A size of zero, which congestion 91 and up produces, is raised to one because a
		// LinkedBlockingQueue cannot have capacity zero.
		queueSize = queueSize == 0 ? 1 : queueSize;
		// Only congestion 0 or below yields 15, and then tasks are handed straight to a thread
		// with no queue storage.
		if( queueSize >= 15 )
		{
			log.debug( "Queue size " + queueSize + ". Setting SynchronousQueue." );
			return new SynchronousQueue<Runnable>();
		}

		log.debug( "Queue size " + queueSize + ". Setting LinkedBlockingQueue." );
		return new LinkedBlockingQueue<Runnable>( queueSize );
	}

	@VisibleForTesting
	protected int calculateQueueSize( int congestion )
	{
		// (100 - congestion) / 10 is integer division before the 1.5 factor, so sizes move in
		// steps. Congestion 0 gives 15, 50 gives 7.5 rounded up to 8, and 85 gives 1.5 rounded up
		// to 2.
		return (int)Math.ceil( ( 100 - congestion ) / 10 * 1.5 );
	}

	@VisibleForTesting
	protected int calculateAvailableResource( int congestion, int capacity )
	{
		if( capacity == 0 )
			return 0;
		if( congestion == 0 )
			return capacity;

		if( congestion == 100 )
			return 0;

		// Small capacities use integer arithmetic that leaves at least one thread for congestion
		// from 1 to 99. available is the percent one thread represents, for example 33 for
		// capacity 3.
		if( capacity < 100 )
		{
			int available = 100 / capacity;
			int free = 100 - congestion;

			if( free >= available )
			{
				// Enough free percent for at least one thread: the free share of capacity, rounded
				// up. Example: capacity 3, congestion 50 gives 150/100 = 1 with a remainder, so 2.
				return ( free * capacity + 99 ) / 100;
			}
			else
			{
				// Free share below one thread's worth. Example: capacity 10, congestion 95 gives
				// 10 - 950/100 = 1.
				return capacity - ( congestion * capacity / 100 );
			}
		}

		// Capacities of 100 or more scale linearly with rounding: capacity 200 at congestion 30
		// gives 0.7 * 200 = 140.
		return (int)Math.round( ( 1 - ( (double)congestion / 100 ) ) * capacity );
	}

	@Override
	public void applyConnectionBandwidth()
	{
		int activeConnections = getActiveConnectionsCount();
		int inputBandwidth = getInputBandwidth( activeConnections );
		int outputBandwidth = getOutputBandwidth( activeConnections );
		// Every tracked connection, idle or not, gets the share computed from the count of busy
		// ones.
		for( VirtConnection connection : connections )
		{
			connection.setBandwidth( inputBandwidth, outputBandwidth );
		}
	}

	@Override
	public void closeConnection()
	{
		try
		{
			// A timeout only logs a warning, and the caller goes on closing.
			if( !waitUntilIdle( 2000 ) )
			{
				log.warn( "Failed to wait for idle... closing connector anyway..." );
			}
		}
		catch( Exception e )
		{
			log.error( "Error closing DefaultVirtChannelConnector", e );
		}
	}

	@Override
	public void addConnection( VirtConnection connection )
	{
		connections.add( connection );
	}

	@Override
	public void removeConnections( VirtConnection connection )
	{
		connections.remove( connection );
	}

	private int getActiveConnectionsCount()
	{
		int result = 0;
		for( VirtConnection connection : connections )
		{
			if( !connection.isIdle() )
			{
				result++;
			}
		}
		return result;
	}

	private boolean waitUntilIdle( long timeout ) throws Exception
	{
		// The loop checks every 500 ms, so a 2000 ms timeout allows at most four sleeps before the
		// final check.
		while( timeout > 0 && hasActiveConnections() )
		{
			log.debug( "Waiting for active connections to finish..." );
			Thread.sleep( 500 );
			timeout -= 500;
		}

		return !hasActiveConnections();
	}

	private boolean hasActiveConnections()
	{
		for( VirtConnection connection : connections )
		{
			if( !connection.isIdle() )
			{
				return true;
			}
		}

		return false;
	}
}
