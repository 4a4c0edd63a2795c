// Stand-in for the platform's interface listener.
package com.eviware.soapui.model.iface;

public interface InterfaceListener {
    void operationAdded(Operation operation);

    void operationRemoved(Operation operation);
}
