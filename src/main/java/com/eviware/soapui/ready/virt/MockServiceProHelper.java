package com.eviware.soapui.ready.virt;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;

import java.io.IOException;

/**
 * Starts and ends the data sources of a Pro mock service together with its runs.
 */
public class MockServiceProHelper {

	private final SvpMockService<?> mockService;

	public MockServiceProHelper(SvpMockService<?> mockService) {
		this.mockService = mockService;
	}

	/**
	 * Each data source starts at its first row; file data sources read their file now.
	 */
	public void prepareDataSources(WsdlMockRunContext context, MockRunner mockRunner) throws IOException {
		for (VirtDataSource dataSource : mockService.getDataSources().getDataSourceList()) {
			dataSource.prepare(context);
		}
	}

	public void finishDataSources(WsdlMockRunContext context, MockRunner mockRunner) {
		for (VirtDataSource dataSource : mockService.getDataSources().getDataSourceList()) {
			dataSource.finish();
		}
	}
}
