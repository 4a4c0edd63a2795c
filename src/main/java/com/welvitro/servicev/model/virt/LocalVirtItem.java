/*
 * Running state drives the mock runner. The first setRunning(true) copies the mock's port and
 * path, builds a runner and gives its context to the start script, and setRunning(false) runs the
 * stop script on that same runner. dispatch uses the runner built at start, so setRunning(true)
 * must run first. Request and response counts surround each dispatch, and the runner is looked up
 * through the engine when asked for rather than stored.
 */
package com.welvitro.servicev.model.virt;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.ready.virt.SvpMockService;
import com.eviware.soapui.ready.virt.constraints.DefaultVirtConstraints;
import com.eviware.soapui.ready.virt.constraints.VirtConstraints;
import com.welvitro.servicev.core.engine.SvpEngine;
import com.welvitro.servicev.core.engine.VirtContext;
import com.welvitro.servicev.core.engine.VirtRunner;
import com.welvitro.servicev.core.model.MutableVirtItem;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.model.VirtDispatchException;
import com.welvitro.servicev.core.model.VirtRequest;
import com.welvitro.servicev.core.model.VirtResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * A mock service of the open project run as a virt on this machine, on the mock's port and path of
 * the time it starts; requests go through a mock runner's dispatch with the mock's scripts and data
 * sources.
 */
public class LocalVirtItem extends MutableVirtItem implements Virt {

	private final SvpMockService<?> mockService;
	private final SvpEngine engine;
	/**
	 * One constraints object per item is kept for the item's life, so changes made through
	 * getConstraints persist across restarts.
	 */
	private final VirtConstraints constraints = new DefaultVirtConstraints();
	private WsdlMockRunner mockRunner;

	public LocalVirtItem( SvpMockService<?> mockService, SvpEngine engine ) {
		// The item's id is the mock service's id.
		super( mockService.getId() );
		this.mockService = mockService;
		this.engine = engine;
		setTitle( mockService.getName() );
	}

	@Override
	public void setRunning( boolean started ) {
		AbstractMockService<?, ?> mock = (AbstractMockService<?, ?>)mockService;
		try {
			// Checking isRunning stops a second start from rebuilding the runner or rerunning the
			// start script; likewise the stop script runs only for a running item.
			if( started && !isRunning() ) {
				// Port and path are copied at start, so edits to the mock made while it runs take
				// effect on the next start.
				setPort( mock.getPort() );
				setPath( mock.getPath() );
				// A new mock runner is built on every start.
				mockRunner = new WsdlMockRunner( mock );
				mock.runStartScript( mockRunner.getMockContext(), mockRunner );
			}
			else if( !started && isRunning() )
				mock.runStopScript( mockRunner.getMockContext(), mockRunner );
		}
		catch( Exception e ) {
			// Script failures are only logged, and the running flag below is still set, so a
			// failing script blocks neither start nor stop.
			SoapUI.logError( e, "Virt start or stop script failed" );
		}
		super.setRunning( started );
	}

	@Override
	public String getName() {
		return mockService.getName();
	}

	@Override
	public String getDescription() {
		return mockService.getDescription();
	}

	@Override
	public VirtResponse dispatch( VirtContext ctx, VirtRequest req ) throws VirtDispatchException {
		// The request is counted before dispatch, so a failed dispatch leaves a request count with
		// no matching response count.
		addRequest();
		try {
			mockRunner.dispatchRequest( req.getRequest(), req.getResponse() );
		}
		catch( IOException e ) {
			throw new VirtDispatchException( e );
		}
		// Reached only when the mock runner did not throw.
		addResponse();
		// Wraps the same servlet response that the mock runner wrote to.
		return new VirtResponse( req.getResponse() );
	}

	@Override
	public VirtConstraints getConstraints() {
		return constraints;
	}

	@Override
	public void simulateDelay() {
		// A local virt adds no delay of its own; the constraints slow it down.
	}

	@Override
	public List<TestAssertion> getAssertions() {
		// A local virt has no assertions of its own, so it returns an immutable empty list.
		return Collections.emptyList();
	}

	@Override
	public VirtRunner getVirtRunner() {
		// Asks the engine on each call, so the result reflects whatever runner the engine holds
		// for this item at that moment.
		return engine.getVirtRunner( this );
	}

	@Override
	public MockService getMockService() {
		return mockService;
	}
}
