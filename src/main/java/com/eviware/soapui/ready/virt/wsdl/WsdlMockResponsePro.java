/*
 * Binds a WSDL mock response to a named virtual data source. Each source property appears in this
 * response's property holder as a "${name}" expansion, and the next source row supplies extra
 * context properties when a response is produced. The response subscribes to the mock service for
 * "virtDataSource" removal events and to the bound source for property and name changes. release
 * unsubscribes from both.
 */
package com.eviware.soapui.ready.virt.wsdl;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.virt.MockResponseProHelper;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class WsdlMockResponsePro extends WsdlMockResponse implements TestPropertyListener, PropertyChangeListener {

	/**
	 * The helper is queried before and after the name changes in setDataSourceName, giving first
	 * the previous source and then the newly named one.
	 */
	private final MockResponseProHelper helper = new MockResponseProHelper(this);

	public WsdlMockResponsePro(WsdlMockOperationPro mockOperation, MockResponseConfig mockResponseConfig) {
		super(mockOperation, mockResponseConfig);
		// The narrowed getMockOperation resolves to WsdlMockOperationPro, whose getMockService
		// returns the owning WsdlMockServicePro that fires data-source removal events.
		getMockOperation().getMockService().addPropertyChangeListener(this);
	}

	@Override
	public void setDataSourceName(String targetDataSourceName) {
		// remove old properties and listeners
		helper.removeOldDataSourceProperties(getPropertyHolder(), this);
		VirtDataSource oldDataSource = helper.getVirtDataSource();
		if (oldDataSource != null) {
			oldDataSource.removePropertyChangeListener(this);
		}

		super.setDataSourceName(targetDataSourceName);

		if (!StringUtils.hasContent(targetDataSourceName)) {
			return;
		}

		// add new properties and listeners
		helper.addNewDataSourceProperties(getPropertyHolder(), this);
		helper.getVirtDataSource().addPropertyChangeListener(this);

	}

	@Override
	public WsdlMockOperationPro getMockOperation() {
		// The cast holds because the constructor accepts only a WsdlMockOperationPro.
		return (WsdlMockOperationPro) super.getMockOperation();
	}

	@Override
	protected StringToStringMap getAdditionalContextProperties(MockRunContext context) {
		// Delegates to the helper, which yields the next data-source row for this run context.
		return helper.nextRowInDataSource(context);
	}

	@Override
	public void propertyAdded(String propertyName) {
		// A source property "id" becomes a holder property "id" with value "${id}".
		getPropertyHolder().addProperty(propertyName).setValue(String.format("${%s}", propertyName));
	}

	@Override
	public void propertyRemoved(String propertyName) {
		getPropertyHolder().removeProperty(propertyName);
	}

	@Override
	public void propertyRenamed(String oldName, String newName) {
		getPropertyHolder().renameProperty(oldName, newName);
		// After renaming "zip" to "postcode" the value becomes "${postcode}", so the expansion
		// follows the source.
		getPropertyHolder().getProperty(newName).setValue(String.format("${%s}", newName));
	}

	@Override
	public void propertyValueChanged(String name, String oldValue, String newValue) {

	}

	@Override
	public void propertyMoved(String name, int oldIndex, int newIndex) {

	}

	@Override
	public void release() {
		super.release();
		// Unsubscribing from the service and the bound source lets a released response stop
		// receiving events.
		getMockOperation().getMockService().removePropertyChangeListener(this);
		VirtDataSource virtDataSource = helper.getVirtDataSource();
		if (virtDataSource != null) {
			virtDataSource.removePropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Removal events unbind only when the removed source's name matches the current binding.
		// Name-change events from the bound source rebind to the new name only when the old name
		// equals the current one; a null current name is never rebound.
		if (isDataSourceRemoval(evt)) {
			VirtDataSource dataSource = (VirtDataSource) evt.getOldValue();
			if (dataSource.getName().equals(getDataSourceName())) {
				setDataSourceName(null);
			}
		} else if (isDataSourceNameChange(evt)) {
			Object oldValue = evt.getOldValue();
			if (getDataSourceName() != null && getDataSourceName().equals(oldValue)) {
				setDataSourceName((String) evt.getNewValue());
			}
		}

	}

	private boolean isDataSourceNameChange(PropertyChangeEvent evt) {
		return evt.getPropertyName().equals(VirtDataSource.NAME_PROPERTY);
	}

	private boolean isDataSourceRemoval(PropertyChangeEvent evt) {
		// An event whose old value is null is an addition and is not matched here.
		return evt.getPropertyName().equals("virtDataSource") && evt.getOldValue() != null;
	}

}
