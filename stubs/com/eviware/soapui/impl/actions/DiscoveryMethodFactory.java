// Stand-in for the platform's extension point for ways of discovering REST resources.
package com.eviware.soapui.impl.actions;

public interface DiscoveryMethodFactory {
    DiscoveryMethod createNewDiscoveryMethod();
}
