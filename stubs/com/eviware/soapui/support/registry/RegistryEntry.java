// Stand-in for the platform's registry entry: an object built by type and bound to its config and owner.
package com.eviware.soapui.support.registry;

public interface RegistryEntry<T, U> {
    void init(T config, U owner);

    T getConfig();
}
