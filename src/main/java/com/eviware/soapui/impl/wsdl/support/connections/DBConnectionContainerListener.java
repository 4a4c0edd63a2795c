package com.eviware.soapui.impl.wsdl.support.connections;

/**
 * Told about every connection added to, removed from or updated in a database connection container.
 */
public interface DBConnectionContainerListener {
    void databaseConnectionAdded(DatabaseConnection dbConnection);

    void databaseConnectionRemoved(DatabaseConnection dbConnection);

    void databaseConnectionUpdated(DatabaseConnection dbConnection);
}
