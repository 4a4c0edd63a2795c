package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.config.DatabaseConnectionConfig;

/**
 * A named JDBC connection: driver class, connection string and password, held in the wrapped
 * config. The connection string may hold the text PASS_VALUE where the password goes.
 */
public class DatabaseConnection {
    private final DatabaseConnectionConfig config;
    private final DefaultDatabaseConnectionContainer container;
    private boolean projectConnAndNotYetConfigured;

    /**
     * projectConnAndNotYetConfigured is true for a connection just added to a project's container,
     * until its first update.
     */
    public DatabaseConnection(DatabaseConnectionConfig config, DefaultDatabaseConnectionContainer container,
                              boolean projectConnAndNotYetConfigured) {
        this.config = config;
        this.container = container;
        this.projectConnAndNotYetConfigured = projectConnAndNotYetConfigured;
    }

    public DatabaseConnectionConfig getConfig() {
        return config;
    }

    public String getName() {
        return config.getName();
    }

    public String getDriver() {
        return config.getDriver();
    }

    public String getConnectionString() {
        return config.getConnectionString();
    }

    public String getPassword() {
        return config.getPassword();
    }

    public boolean isProjectConnAndNotYetConfigured() {
        return projectConnAndNotYetConfigured;
    }

    /**
     * Replaces the whole configuration and tells the container's listeners. The listeners still see
     * a new project connection as not yet configured; afterwards it counts as configured.
     */
    public void update(DatabaseConnectionConfig newConfig) {
        config.set(newConfig);
        container.fireDatabaseConnectionUpdated(this);
        projectConnAndNotYetConfigured = false;
    }
}
