package com.eviware.soapui.ready.virt;

import com.eviware.soapui.impl.support.AbstractMockResponse;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;

/**
 * Binds a Pro mock response to the data source it names: shows each column as a ${column}
 * property and hands out the next row per served response.
 */
public class MockResponseProHelper {

	private final AbstractMockResponse<?> mockResponse;
	private VirtDataSource dataSource;

	public MockResponseProHelper(AbstractMockResponse<?> mockResponse) {
		this.mockResponse = mockResponse;
	}

	/**
	 * The data source bound by the last addNewDataSourceProperties, found by name until then. It is
	 * kept so that a renamed source is still found while the response follows the rename; null when
	 * the response names no data source.
	 */
	public VirtDataSource getVirtDataSource() {
		if (!StringUtils.hasContent(mockResponse.getDataSourceName())) {
			return null;
		}
		if (dataSource == null) {
			dataSource = findDataSource();
		}
		return dataSource;
	}

	public void removeOldDataSourceProperties(XmlBeansPropertiesTestPropertyHolder propertyHolder,
			TestPropertyListener listener) {
		VirtDataSource oldDataSource = getVirtDataSource();
		if (oldDataSource == null) {
			return;
		}
		for (String column : oldDataSource.getColumnNames()) {
			propertyHolder.removeProperty(column);
		}
		oldDataSource.removeTestPropertyListener(listener);
	}

	/**
	 * Binds to the data source now named by the response and adds its missing column properties.
	 */
	public void addNewDataSourceProperties(XmlBeansPropertiesTestPropertyHolder propertyHolder,
			TestPropertyListener listener) {
		dataSource = findDataSource();
		if (dataSource == null) {
			return;
		}
		for (String column : dataSource.getColumnNames()) {
			if (!propertyHolder.hasProperty(column)) {
				propertyHolder.addProperty(column).setValue("${" + column + "}");
			}
		}
		dataSource.addTestPropertyListener(listener);
	}

	/**
	 * The next row of the bound data source by column name; empty when the response is not bound.
	 */
	public StringToStringMap nextRowInDataSource(MockRunContext context) {
		VirtDataSource virtDataSource = getVirtDataSource();
		return virtDataSource == null ? new StringToStringMap() : virtDataSource.nextRow();
	}

	private VirtDataSource findDataSource() {
		SvpMockService<?> mockService = (SvpMockService<?>) mockResponse.getMockOperation().getMockService();
		return mockService.getDataSources().getDataSource(mockResponse.getDataSourceName());
	}
}
