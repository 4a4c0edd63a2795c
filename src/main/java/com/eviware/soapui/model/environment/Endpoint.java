/*
 * Links an endpoint's stored config to the environment service holding it.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.EnvironmentEndpointConfig;

public interface Endpoint {
    Service getService();

    void setService(Service service);

    EnvironmentEndpointConfig getConfig();
}
