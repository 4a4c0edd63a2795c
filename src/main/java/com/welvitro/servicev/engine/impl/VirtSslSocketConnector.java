/*
 * SSL socket counterpart of the channel connector. It owns a DefaultBehaviorController built from
 * the given constraints, registers each opened connection with it and drops each closed one. After
 * every such change, or any constraints property event, it re-applies bandwidth shares and
 * installs a new thread pool under one lock. New connections are created with the full constraint
 * bandwidths, which the next apply divides among busy connections.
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

import org.apache.log4j.Logger;
import org.mortbay.io.EndPoint;
import org.mortbay.jetty.HttpConnection;
import org.mortbay.jetty.security.SslSocketConnector;

public class VirtSslSocketConnector extends SslSocketConnector implements VirtConnector, PropertyChangeListener
{

	private VirtConstraints constraints;
	private static final Logger log = Logger.getLogger( DefaultVirtChannelConnector.class );
	private BehaviorController controller;
	private final Object lock = new Object();

	/**
	 * Requires a VirtConstraintsImpl, because the constructor casts the constraints to subscribe.
	 * The pool is installed before that subscription.
	 */
	public VirtSslSocketConnector( String name, int virtPort, VirtConstraints constraints )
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
		// The cast requires each connection to be a VirtConnection. Removal comes before
		// applyConstraints so the remaining connections are recounted.
		controller.removeConnections( (VirtConnection)connection );
		applyConstraints();
	}

	@Override
	protected void connectionOpened( HttpConnection connection )
	{
		super.connectionOpened( connection );
		controller.addConnection( (VirtConnection)connection );
		applyConstraints();
	}

	@Override
	protected HttpConnection newHttpConnection( EndPoint endPoint )
	{
		return new DefaultVirtConnection( this, endPoint, getServer(), constraints.getInputBandwidth(),
				constraints.getOutputBandwidth() );
	}

	@Override
	public void close()
	{
		// Blocks for up to about two seconds while connections are busy, then closes. A close
		// failure is only logged.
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
		// The listener moves from the old constraints to the new ones, and the controller is
		// updated before applyConstraints reads it.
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
		log.debug( "Applying new constraints on ssl socket connector" );
		// One lock serializes applies from connection events and from property changes.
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
