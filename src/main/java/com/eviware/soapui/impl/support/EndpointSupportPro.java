/*
 * Picks the endpoint a request should use from the project's active environment. Starting from the
 * request's operation and interface, it requires a WsdlProjectPro in environment mode with an
 * EnvironmentImpl active. It then looks up that environment's SOAP or REST service by the
 * interface's name and returns the service's endpoint.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Request;

public class EndpointSupportPro extends EndpointSupport
{
	/**
	 * The active environment's endpoint for the request's interface, or null when the project is
	 * not in environment mode or the environment has no service for that interface.
	 */
	public static Endpoint getRequestEndpoint( Request request )
	{
		if( request.getOperation() == null )
			return null;

		Interface iface = request.getOperation().getInterface();
		if( !( iface.getProject() instanceof WsdlProjectPro ) )
			return null;

		WsdlProjectPro project = ( WsdlProjectPro )iface.getProject();
		if( !project.isEnvironmentMode() || !( project.getActiveEnvironment() instanceof EnvironmentImpl ) )
			return null;

		EnvironmentImpl environment = ( EnvironmentImpl )project.getActiveEnvironment();
		Service service = null;
		// Only WsdlInterface and RestService are looked up, so any other interface type keeps
		// service null and yields null.
		if( iface instanceof WsdlInterface )
			service = environment.getSoapServiceByName( iface.getName() );
		else if( iface instanceof RestService )
			service = environment.getRestServiceByName( iface.getName() );

		return service == null ? null : service.getEndpoint();
	}
}
