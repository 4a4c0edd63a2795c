package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.config.DatabaseConnectionConfig;
import com.eviware.soapui.config.DatabaseConnectionContainerConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The database connections of a project or of one of its environments, kept in the same order as
 * their config entries.
 */
public class DefaultDatabaseConnectionContainer implements DatabaseConnectionContainer {
    private final ModelItem modelItem;
    private final DatabaseConnectionContainerConfig config;
    private final boolean projectContainer;
    private final List<DatabaseConnection> connections = new ArrayList<DatabaseConnection>();
    private final List<DBConnectionContainerListener> listeners = new ArrayList<DBConnectionContainerListener>();

    public DefaultDatabaseConnectionContainer(ModelItem modelItem, DatabaseConnectionContainerConfig config) {
        this.modelItem = modelItem;
        this.config = config;

        // A project and its environments both pass the project, so the config's parent element
        // tells whether this is the project's own container.
        XmlCursor cursor = config.newCursor();
        projectContainer = cursor.toParent() && cursor.getObject() instanceof ProjectConfig;
        cursor.dispose();

        for (DatabaseConnectionConfig connectionConfig : config.getDatabaseConnectionList()) {
            connections.add(new DatabaseConnection(connectionConfig, this, false));
        }
    }

    public List<DatabaseConnection> getDatabaseConnectionList() {
        return new ArrayList<DatabaseConnection>(connections);
    }

    public int getDatabaseConnectionCount() {
        return connections.size();
    }

    public DatabaseConnection getDatabaseConnectionAt(int index) {
        return connections.get(index);
    }

    /**
     * Returns the first connection with that name, or null.
     */
    public DatabaseConnection getDatabaseConnectionByName(String name) {
        for (DatabaseConnection connection : connections) {
            if (name.equals(connection.getName())) {
                return connection;
            }
        }
        return null;
    }

    /**
     * Appends a copy of the given config as a new connection.
     */
    public DatabaseConnection addDatabaseConnection(XmlObject connectionConfig) {
        DatabaseConnectionConfig newConfig = config.addNewDatabaseConnection();
        newConfig.set(connectionConfig);
        DatabaseConnection connection = new DatabaseConnection(newConfig, this, projectContainer);
        connections.add(connection);
        for (DBConnectionContainerListener listener : new ArrayList<DBConnectionContainerListener>(listeners)) {
            listener.databaseConnectionAdded(connection);
        }
        return connection;
    }

    /**
     * Removes the first connection with that name; does nothing when there is none.
     */
    public void removeDatabaseConnectionByName(String name) {
        DatabaseConnection connection = getDatabaseConnectionByName(name);
        if (connection == null) {
            return;
        }
        int index = connections.indexOf(connection);
        connections.remove(index);
        // Listeners are told first, while the removed connection can still be read.
        for (DBConnectionContainerListener listener : new ArrayList<DBConnectionContainerListener>(listeners)) {
            listener.databaseConnectionRemoved(connection);
        }
        config.removeDatabaseConnection(index);
    }

    void fireDatabaseConnectionUpdated(DatabaseConnection connection) {
        for (DBConnectionContainerListener listener : new ArrayList<DBConnectionContainerListener>(listeners)) {
            listener.databaseConnectionUpdated(connection);
        }
    }

    public void addDataConnectionContainerListener(DBConnectionContainerListener listener) {
        listeners.add(listener);
    }

    public void removeDataConnectionContainerListener(DBConnectionContainerListener listener) {
        listeners.remove(listener);
    }

    /**
     * The driver and connection string of every connection are expanded before use.
     */
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        for (DatabaseConnection connection : connections) {
            result.addAll(PropertyExpansionUtils.extractPropertyExpansions(modelItem, connection, "driver"));
            result.addAll(PropertyExpansionUtils.extractPropertyExpansions(modelItem, connection, "connectionString"));
        }
        return result.toArray(new PropertyExpansion[result.size()]);
    }
}
