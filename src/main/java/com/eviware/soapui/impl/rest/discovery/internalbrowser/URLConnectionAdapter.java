package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import com.eviware.soapui.impl.rest.discovery.ModelBuilder;

/**
 * Hands requests captured from the internal browser to a ModelBuilder.
 */
public class URLConnectionAdapter
{
	private final ModelBuilder modelBuilder;

	public URLConnectionAdapter( ModelBuilder modelBuilder )
	{
		this.modelBuilder = modelBuilder;
	}
}
