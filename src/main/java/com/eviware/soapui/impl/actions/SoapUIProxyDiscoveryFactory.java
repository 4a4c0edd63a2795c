/*
 * Supplies a discovery method that finds REST resources through the internal proxy. All the work
 * is handed to the discovery action, which creates a project from the result.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;

public class SoapUIProxyDiscoveryFactory implements DiscoveryMethodFactory
{

	@Override
	public DiscoveryMethod createNewDiscoveryMethod()
	{
		// Each call returns a new method object.
		return new SoapUIProxyDiscoveryMethod();
	}

	private class SoapUIProxyDiscoveryMethod implements DiscoveryMethod
	{
		@Override
		public boolean isSynchronous()
		{
			// Returning false tells callers to use discoverResources, because the synchronous
			// variant below only throws.
			return false;
		}

		@Override
		public void discoverResources( Workspace workspace )
		{
			DiscoverRestResourcesProAction.createProjectFromDiscovery( workspace, RestDiscoveryMethod.PROXY );
		}

		@Override
		public List<DiscoveredRequest> discoverResourcesSynchronously( Workspace workspace )
		{
			throw new UnsupportedOperationException( "Ready! API proxy discovery is not synchronous" );
		}

		@Override
		public String getLabel()
		{
			return "Ready! API internal proxy";
		}
	}
}
