/*
 * Wraps a PropertyConfig so that name and value reads and writes go straight through to that
 * config object. It also keeps a reference to the owning environment, which may be null.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.PropertyConfig;

import javax.annotation.CheckForNull;

public class PropertyImpl implements Property {
    /**
     * May be null. The constructor sets it, and setEnvironment can replace it later.
     */
    @CheckForNull
    private Environment environment;
    private PropertyConfig config;

    public PropertyImpl(PropertyConfig config, EnvironmentImpl environment, String path) {
        this.environment = environment;
        this.config = config;
    }

    public String getName() {
        return config.getName();
    }

    public String getValue() {
        return config.getValue();
    }

    public void setName(String name) {
        config.setName(name);
    }

    public void setValue(String value) {
        config.setValue(value);
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public PropertyConfig getConfig() {
        return this.config;
    }

    @Override
    public void release() {

    }
}
