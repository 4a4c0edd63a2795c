package com.eviware.soapui.ready.virt.datasource;

import com.eviware.soapui.config.MockServiceConfig;

/**
 * Owner of a VirtDataSources: keeps its config and is told when a data source comes or goes.
 */
public interface VirtDataSourcesContainer {

	MockServiceConfig getMockServiceConfig();

	void notifyDataSourceAdded(VirtDataSource virtDataSource);

	void notifyDataSourceRemoved(VirtDataSource virtDataSource);
}
