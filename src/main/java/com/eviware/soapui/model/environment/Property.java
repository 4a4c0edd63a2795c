package com.eviware.soapui.model.environment;

/**
 * An environment's value for one project property.
 */
public interface Property {
    String getName();

    String getValue();

    void release();
}
