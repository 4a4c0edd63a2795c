package com.eviware.soapui.ready.virt.datasource.impl;

/**
 * State of a virt data source, known by the data source name.
 */
public interface DataSourceStatus {

	public String getName();
}
