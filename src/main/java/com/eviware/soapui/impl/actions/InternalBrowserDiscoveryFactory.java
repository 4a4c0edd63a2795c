/*
 * Supplies the internal-browser way of discovering REST resources. Each createNewDiscoveryMethod
 * call returns a new method object, which reports itself as not synchronous. On discoverResources
 * it hands the workspace to DiscoverRestResourcesProAction together with
 * RestDiscoveryMethod.INTERNAL_BROWSER.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;

public class InternalBrowserDiscoveryFactory implements DiscoveryMethodFactory
{

	@Override
	public DiscoveryMethod createNewDiscoveryMethod()
	{
		return new InternalBrowserDiscoveryMethod();
	}

	/**
	 * Like the proxy method this one is asynchronous: the requests are recorded while the user
	 * browses, so discoverResourcesSynchronously always throws.
	 */
	private static class InternalBrowserDiscoveryMethod implements DiscoveryMethod
	{
		@Override
		public boolean isSynchronous()
		{
			// False tells callers to use discoverResources, since discoverResourcesSynchronously
			// throws UnsupportedOperationException.
			return false;
		}

		@Override
		public void discoverResources( Workspace workspace )
		{
			DiscoverRestResourcesProAction.createProjectFromDiscovery( workspace, RestDiscoveryMethod.INTERNAL_BROWSER );
		}

		@Override
		public List<DiscoveredRequest> discoverResourcesSynchronously( Workspace workspace )
		{
			throw new UnsupportedOperationException( "Internal browser discovery is not synchronous" );
		}

		@Override
		public String getLabel()
		{
			return "Internal browser";
		}
	}
}
