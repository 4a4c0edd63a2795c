package com.eviware.soapui.ready.virt.datasource;

import com.eviware.soapui.impl.wsdl.support.ExternalDependency;

import java.util.List;

/**
 * The named data sources of one mock service.
 */
public interface VirtDataSources {

	List<VirtDataSource> getDataSourceList();

	/**
	 * Returns null when no data source has this name.
	 */
	VirtDataSource getDataSource(String name);

	VirtDataSource addDataSource(String name);

	void removeDataSource(VirtDataSource dataSource);

	/**
	 * Writes the data sources into the container's config; called before the project is saved.
	 */
	void saveConfig();

	/**
	 * Adds the files that data sources read their rows from.
	 */
	void addExternalDependencies(List<ExternalDependency> dependencies);
}
