/*
 * start builds a Runner that holds a fresh Jetty server and marks the virt running. It then adds a
 * constraint-aware connector on the virt's port, makes the Runner the server's handler, adds a
 * ResourceMonitor and starts the server. If starting fails, the running flag is cleared and the
 * server stopped before the exception is raised. Each request is handled by the Runner, which
 * delays, dispatches to the virt and marks the request handled.
 */
package com.welvitro.servicev.engine.impl.soapui;

import com.welvitro.servicev.core.engine.VirtContext;
import com.welvitro.servicev.core.engine.VirtEngine;
import com.welvitro.servicev.core.engine.VirtRunner;
import com.welvitro.servicev.core.model.MutableVirtItem;
import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.model.VirtDispatchException;
import com.welvitro.servicev.core.model.VirtRequest;
import com.welvitro.servicev.engine.impl.DefaultVirtChannelConnector;
import com.welvitro.servicev.thread.impl.ResourceMonitor;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.Request;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.AbstractHandler;

/**
 * Runs each virt that knows its port on its own Jetty server, behind a connector that applies the
 * virt's constraints and a resource monitor.
 */
public class SoapUIVirtEngine implements VirtEngine {

	@Override
	public boolean canStart( Virt virt ) {
		// Only MutableVirtItem virts pass, which start and stop depend on when they cast.
		return virt instanceof MutableVirtItem;
	}

	@Override
	public VirtRunner start( Virt virt ) throws SvpException {
		Runner runner = new Runner( virt );
		( (MutableVirtItem)virt ).setRunning( true );
		runner.server.addConnector( new DefaultVirtChannelConnector( virt.getName(), ( (MutableVirtItem)virt ).getPort(),
				virt.getConstraints() ) );
		runner.server.setHandler( runner );
		runner.server.addLifeCycle( new ResourceMonitor( runner.server ) );
		try {
			runner.server.start();
		}
		catch( Exception e ) {
			// Stops the partly started server and clears the running flag, so the virt is not left
			// marked as started.
			stopServer( runner );
			throw new SvpException( "Could not start virt " + virt.getName(), e );
		}
		return runner;
	}

	@Override
	public void stop( VirtRunner virtRunner ) throws SvpException {
		( (MutableVirtItem)virtRunner.getVirt() ).setRunning( false );
		try {
			( (Runner)virtRunner ).server.stop();
		}
		catch( Exception e ) {
			// The cast to Runner means only runners returned by this engine's start can be
			// stopped.
			throw new SvpException( "Could not stop virt " + virtRunner.getVirt().getName(), e );
		}
	}

	private void stopServer( Runner runner ) {
		( (MutableVirtItem)runner.virt ).setRunning( false );
		try {
			runner.server.stop();
		}
		catch( Exception e ) {
			// the start failure is reported instead
		}
	}

	private static class Runner extends AbstractHandler implements VirtRunner, VirtContext {
		private final Virt virt;
		private final Server server = new Server();

		Runner( Virt virt ) {
			this.virt = virt;
		}

		@Override
		public void handle( String target, HttpServletRequest request, HttpServletResponse response, int dispatch )
				throws IOException {
			// The delay comes before dispatch, so every request waits first, including those that
			// later fail.
			virt.simulateDelay();
			// Whether dispatch succeeds or fails, the request is marked handled afterwards.
			try {
				virt.dispatch( this, new VirtRequest( request, response ) );
			}
			catch( VirtDispatchException e ) {
				// A dispatch failure becomes a 500 response carrying the exception message instead
				// of escaping to Jetty.
				response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage() );
			}
			( (Request)request ).setHandled( true );
		}

		@Override
		public Virt getVirt() {
			return virt;
		}

		@Override
		public VirtRunner getVirtRunner() {
			// The Runner is its own context, so the virt receives the runner that got the request.
			return this;
		}
	}
}
