// Stand-in for the platform's REST discovery method: runs in the background, or synchronously returning the discovered requests.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;

public interface DiscoveryMethod {
    boolean isSynchronous();

    void discoverResources(Workspace workspace);

    List<DiscoveredRequest> discoverResourcesSynchronously(Workspace workspace);

    String getLabel();
}
