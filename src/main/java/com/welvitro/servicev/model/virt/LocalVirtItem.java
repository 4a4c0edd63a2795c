package com.welvitro.servicev.model.virt;

import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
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

import javax.servlet.http.HttpServletResponse;

/**
 * A mock service of the open project run as a virt on this machine: SOAP requests go through the
 * mock runner's dispatch, REST requests get the first response of the action matching method and
 * path.
 */
public class LocalVirtItem extends MutableVirtItem implements Virt {

	private final SvpMockService<?> mockService;
	private final SvpEngine engine;
	private final VirtConstraints constraints = new DefaultVirtConstraints();
	private WsdlMockRunner wsdlMockRunner;

	public LocalVirtItem( SvpMockService<?> mockService, SvpEngine engine ) {
		super( mockService.getId() );
		this.mockService = mockService;
		this.engine = engine;
		setTitle( mockService.getName() );
		setPort( ( (AbstractMockService<?, ?>)mockService ).getPort() );
		setPath( ( (AbstractMockService<?, ?>)mockService ).getPath() );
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
		addRequest();
		try {
			if( mockService instanceof WsdlMockService ) {
				if( wsdlMockRunner == null )
					wsdlMockRunner = new WsdlMockRunner( (WsdlMockService)mockService );
				wsdlMockRunner.dispatchRequest( req.getRequest(), req.getResponse() );
			}
			else
				dispatchRest( req );
		}
		catch( IOException e ) {
			throw new VirtDispatchException( e );
		}
		addResponse();
		return new VirtResponse( req.getResponse() );
	}

	private void dispatchRest( VirtRequest req ) throws IOException {
		String path = req.getRequest().getRequestURI();
		String servicePath = getPath() == null ? "" : getPath();
		if( path.startsWith( servicePath ) )
			path = path.substring( servicePath.length() );
		RestMockService service = (RestMockService)mockService;
		for( int c = 0; c < service.getMockOperationCount(); c++ ) {
			RestMockAction action = service.getMockOperationAt( c );
			if( action.getMockResponseCount() > 0 && req.getRequest().getMethod().equalsIgnoreCase( action.getConfig().getMethod() )
					&& path.equals( action.getConfig().getResourcePath() ) ) {
				String status = action.getMockResponseAt( 0 ).getConfig().getHttpResponseStatus();
				String mediaType = action.getMockResponseAt( 0 ).getConfig().getMediaType();
				String content = action.getMockResponseAt( 0 ).getResponseContent();
				byte[] bytes = content == null ? new byte[0] : content.getBytes( "UTF-8" );
				req.getResponse().setStatus( status == null ? 200 : Integer.parseInt( status ) );
				req.getResponse().setContentType( mediaType == null ? "application/json" : mediaType );
				req.getResponse().setContentLength( bytes.length );
				req.getResponse().getOutputStream().write( bytes );
				return;
			}
		}
		req.getResponse().sendError( HttpServletResponse.SC_NOT_FOUND, "No mock action for " + path );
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
		return Collections.emptyList();
	}

	@Override
	public VirtRunner getVirtRunner() {
		return engine.getVirtRunner( this );
	}

	@Override
	public MockService getMockService() {
		return mockService;
	}
}
