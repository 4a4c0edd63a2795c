package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;

/**
 * Told about each request a ModelBuilder records (null after it is cleared) and when recording
 * ends.
 */
public interface DiscoveredRequestListener
{
	void requestDiscovered( DiscoveredRequest request, ModelBuilder modelBuilder );

	void recordingDone( ModelBuilder modelBuilder );
}
