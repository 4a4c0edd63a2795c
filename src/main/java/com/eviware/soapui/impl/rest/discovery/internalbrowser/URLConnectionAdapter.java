package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;

/**
 * Hands the exchanges the dispatcher brings to a ModelBuilder, which keeps them only while it is
 * recording.
 */
public class URLConnectionAdapter
{
	private final ModelBuilder modelBuilder;

	public URLConnectionAdapter( ModelBuilder modelBuilder )
	{
		this.modelBuilder = modelBuilder;
	}

	void addRequest( DiscoveredRequest request )
	{
		modelBuilder.addRequest( request );
	}
}
