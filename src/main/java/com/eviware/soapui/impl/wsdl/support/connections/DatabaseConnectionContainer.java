package com.eviware.soapui.impl.wsdl.support.connections;

/**
 * A set of named database connections whose changes can be followed by listeners.
 */
public interface DatabaseConnectionContainer {
    void addDataConnectionContainerListener(DBConnectionContainerListener listener);

    void removeDataConnectionContainerListener(DBConnectionContainerListener listener);
}
