package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;

/**
 * Name, type and endpoint are held in the wrapped ServiceConfig. An endpoint already in the config
 * is wrapped when the service is built, so a loaded service keeps its endpoint.
 */
public class ServiceImpl implements Service {
    private ServiceConfig config;
    private Environment environment;
    private Endpoint endpoint;

    /**
     * The path argument is not stored.
     */
    public ServiceImpl(ServiceConfig config, EnvironmentImpl environment, String path) {
        this.config = config;
        this.environment = environment;
        if (config.getEndpoint() != null) {
            endpoint = new EndpointImpl(config.getEndpoint(), this);
        }
    }

    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        config.setName(name);
    }

    public ServiceConfig.Type.Enum getType() {
        return config.getType();
    }

    public void setType(ServiceConfig.Type.Enum type) {
        config.setType(type);
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public ServiceConfig getConfig() {
        return config;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public void release() {
    }
}
