/*
 * Keeps the live list of a mock service's data sources and mirrors it to the container's mock
 * service config. The constructor reads each dataSource element of the config, in config order,
 * into a VirtDataSource without notifying the container. addDataSource and removeDataSource change
 * only the list and tell the container, and the config follows only when saveConfig rewrites it.
 * The list is copy-on-write, so the loops over it run over a snapshot and don't fail if sources
 * are added or removed meanwhile.
 */
package com.eviware.soapui.ready.virt.datasource.impl;

import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.datasource.VirtDataSources;
import com.eviware.soapui.ready.virt.datasource.VirtDataSourcesContainer;
import com.eviware.soapui.support.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data sources kept in the dataSource elements of the container's mock service config. They are
 * read when the service is built and written back by saveConfig.
 */
public class VirtDataSourcesImpl implements VirtDataSources {

	private final VirtDataSourcesContainer container;
	/**
	 * Holds the only live VirtDataSource objects; order is config order followed by additions.
	 */
	private final List<VirtDataSource> dataSources = new CopyOnWriteArrayList<VirtDataSource>();

	public VirtDataSourcesImpl(VirtDataSourcesContainer container) {
		this.container = container;
		for (VirtDataSourceConfig config : container.getMockServiceConfig().getDataSourceList()) {
			dataSources.add(new VirtDataSource(config));
		}
	}

	/**
	 * Callers get a copy, so changing the returned list leaves the data sources unchanged.
	 */
	public List<VirtDataSource> getDataSourceList() {
		return new ArrayList<VirtDataSource>(dataSources);
	}

	/**
	 * Returns the first match in list order; addDataSource does not reject a name already in use,
	 * so a later duplicate is never found here.
	 */
	public VirtDataSource getDataSource(String name) {
		for (VirtDataSource dataSource : dataSources) {
			if (dataSource.getName().equals(name)) {
				return dataSource;
			}
		}
		return null;
	}

	public VirtDataSource addDataSource(String name) {
		VirtDataSource dataSource = new VirtDataSource(name);
		dataSources.add(dataSource);
		container.notifyDataSourceAdded(dataSource);
		return dataSource;
	}

	public void removeDataSource(VirtDataSource dataSource) {
		// The container is notified only when the source was actually in the list, so removing it
		// twice sends one notice.
		if (dataSources.remove(dataSource)) {
			container.notifyDataSourceRemoved(dataSource);
		}
	}

	public void saveConfig() {
		MockServiceConfig config = container.getMockServiceConfig();
		// The old dataSource elements are dropped first, so removed sources vanish from the config
		// and the elements come out in list order.
		config.setDataSourceArray(new VirtDataSourceConfig[0]);
		for (VirtDataSource dataSource : dataSources) {
			dataSource.saveConfig(config.addNewDataSource());
		}
	}

	public void addExternalDependencies(List<ExternalDependency> dependencies) {
		for (VirtDataSource dataSource : dataSources) {
			// Two sources naming the same file give two entries.
			if (StringUtils.hasContent(dataSource.getFile())) {
				dependencies.add(new DataSourceFileDependency(dataSource.getFile()));
			}
		}
	}

	/**
	 * The CSV file a data source reads its rows from.
	 */
	public static class DataSourceFileDependency implements ExternalDependency {

		private final String path;

		public DataSourceFileDependency(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}
}
