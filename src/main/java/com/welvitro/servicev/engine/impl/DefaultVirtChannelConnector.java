/*
 * Jetty NIO connector whose throughput follows a VirtConstraints object through a
 * DefaultBehaviorController it owns. Opening or closing a connection, or any property change on
 * the constraints, runs applyConstraints. Under one lock, that recomputes each connection's
 * bandwidth share and installs a new thread pool from the controller. New connections start with
 * the full constraint bandwidths until the next apply divides them.
 */
package com.welvitro.servicev.engine.impl;

import com.eviware.soapui.ready.virt.constraints.BehaviorController;
import com.eviware.soapui.ready.virt.constraints.UnmodifiedVirtConstraints;
import com.eviware.soapui.ready.virt.constraints.VirtConnection;
import com.eviware.soapui.ready.virt.constraints.VirtConstraints;
import com.eviware.soapui.ready.virt.constraints.VirtConstraintsImpl;
import com.welvitro.servicev.core.engine.VirtConnector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.channels.SocketChannel;

import org.apache.log4j.Logger;
import org.mortbay.io.Connection;
import org.mortbay.io.nio.SelectChannelEndPoint;
import org.mortbay.jetty.HttpConnection;
import org.mortbay.jetty.nio.SelectChannelConnector;

public class DefaultVirtChannelConnector extends SelectChannelConnector implements VirtConnector, PropertyChangeListener
{
	private VirtConstraints constraints;
	private BehaviorController controller;
	private final Object lock = new Object();

	private static final Logger log = Logger.getLogger( DefaultVirtChannelConnector.class );

	/**
	 * The constraints must be a VirtConstraintsImpl, because the constructor casts them to
	 * register itself as a listener. The thread pool is set before that registration.
	 */
	public DefaultVirtChannelConnector( String name, int virtPort, VirtConstraints constraints )
	{
		super();
		setPort( virtPort );
		this.constraints = constraints;
		controller = new DefaultBehaviorController( name, this.constraints );
		setThreadPool();
		( (VirtConstraintsImpl)this.constraints ).addPropertyChangeListener( this );
	}

	private void setThreadPool()
	{
		super.setThreadPool( controller.getThreadPool() );
	}

	@Override
	protected void connectionClosed( HttpConnection connection )
	{
		super.connectionClosed( connection );
		controller.removeConnections( (VirtConnection)connection );
		applyConstraints();
	}

	@Override
	protected void connectionOpened( HttpConnection connection )
	{
		super.connectionOpened( connection );
		// The cast needs every connection to be a VirtConnection. Registering the connection
		// before applyConstraints lets the new count of busy connections shape the shares.
		controller.addConnection( (VirtConnection)connection );
		applyConstraints();
	}

	@Override
	protected Connection newConnection( SocketChannel channel, SelectChannelEndPoint endpoint )
	{
		return new DefaultVirtConnection( this, endpoint, getServer(), constraints.getInputBandwidth(),
				constraints.getOutputBandwidth() );
	}

	@Override
	public void close()
	{
		// Waits for busy connections before the Jetty close. Errors from the close are logged and
		// not rethrown.
		controller.closeConnection();

		try
		{
			super.close();
		}
		catch( Exception e )
		{
			log.error( "Error closing DefaultVirtChannelConnector", e );

		}
	}

	public void setConstraints( VirtConstraints constraints )
	{
		// Passing the same object again returns at once, which keeps a single listener
		// registration and skips the re-apply.
		if( constraints == this.constraints )
			return;
		if( this.constraints instanceof VirtConstraintsImpl )
			( (VirtConstraintsImpl)this.constraints ).removePropertyChangeListener( this );
		this.constraints = constraints;
		controller.setConstraints( constraints );
		if( constraints instanceof VirtConstraintsImpl )
			( (VirtConstraintsImpl)constraints ).addPropertyChangeListener( this );
		applyConstraints();
	}

	private void applyConstraints()
	{
		log.debug( "Applying new constraints on virt channel connector" );
		// The lock serializes applies triggered by connection events and by property changes, so
		// bandwidth and pool updates do not interleave.
		synchronized( lock )
		{
			applyConnectionBandwidth();
			setThreadPool();
		}
	}

	@Override
	public void applyConnectionBandwidth()
	{
		controller.applyConnectionBandwidth();
	}

	public VirtConstraints getConstraints()
	{
		return new UnmodifiedVirtConstraints( constraints );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		applyConstraints();
	}
}
