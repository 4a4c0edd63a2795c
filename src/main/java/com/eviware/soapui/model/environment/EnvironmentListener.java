package com.eviware.soapui.model.environment;

/**
 * Marks listeners that every environment collects from the global listener registry when it is
 * built.
 */
public interface EnvironmentListener {
}
