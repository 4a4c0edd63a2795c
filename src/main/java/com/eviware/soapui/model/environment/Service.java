package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;

/**
 * An environment's settings for one of the project's interfaces.
 */
public interface Service {
    String getName();

    ServiceConfig.Type.Enum getType();

    Endpoint getEndpoint();

    void release();
}
