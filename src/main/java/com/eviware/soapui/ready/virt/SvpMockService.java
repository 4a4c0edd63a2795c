package com.eviware.soapui.ready.virt;

import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.ready.virt.datasource.VirtDataSources;

/**
 * A mock service run as a virt: it owns the data sources its responses read from. T is the type of
 * its operations.
 */
public interface SvpMockService<T extends MockOperation> extends MockService {

	VirtDataSources getDataSources();
}
