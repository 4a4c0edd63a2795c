// Stand-in for the platform's interface listener.
package com.eviware.soapui.model.iface;

public interface InterfaceListener {
    void operationAdded(Operation operation);

    void operationRemoved(Operation operation);

    /**
     * These three have empty defaults here, whereas the platform's listener declares them
     * abstract.
     */
    default void operationUpdated(Operation operation) {
    }

    default void requestAdded(Request request) {
    }

    default void requestRemoved(Request request) {
    }
}
