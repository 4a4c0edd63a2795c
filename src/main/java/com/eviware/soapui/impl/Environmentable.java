package com.eviware.soapui.impl;

/**
 * A test step whose settings follow the project's active environment.
 */
public interface Environmentable {
    void setOutgoingWSSSetting(String outgoingWss);

    void setDefaultEnvironment(boolean defaultEnvironment);
}
