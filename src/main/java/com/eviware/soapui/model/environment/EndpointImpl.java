/*
 * Holds an endpoint's config element and the service it belongs to. Both may be null and both can
 * be replaced through setters. The getters return exactly what was last stored.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.EnvironmentEndpointConfig;

import javax.annotation.CheckForNull;

/**
 * Endpoint Implementation
 *
 */


public class EndpointImpl implements Endpoint
{

	private @CheckForNull EnvironmentEndpointConfig endpointConfig;
	private @CheckForNull Service service;
	
	public EndpointImpl(EnvironmentEndpointConfig endpointConfig, Service endpointService)
	{
		// The constructor uses the same setter that external callers use.
		this.setConfig(endpointConfig);
		this.service = endpointService;
	}
	
	@Override
	public Service getService()
	{
		return service;
	}
	
	@Override
	public void setService(Service endpointService)
	{
		this.service = endpointService;
	}
	
	public void setConfig(EnvironmentEndpointConfig endpointConfig)
	{
		this.endpointConfig = endpointConfig;
	}
	
	@Override
	public EnvironmentEndpointConfig getConfig()
	{
		return this.endpointConfig;
	}
}
