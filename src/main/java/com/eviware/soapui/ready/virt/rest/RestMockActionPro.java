/*
 * Differs from RestMockAction only in its response factory: each response built from config is a
 * RestMockResponsePro, so it gains data-source binding and row-driven context properties.
 */
package com.eviware.soapui.ready.virt.rest;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;

public class RestMockActionPro extends RestMockAction {

	public RestMockActionPro(RESTMockServicePro restMockService, RESTMockActionConfig resourceConfig) {
		super(restMockService, resourceConfig);
	}

	@Override
	protected RestMockResponse buildRestMockResponse(RESTMockResponseConfig mockResponseConfig) {
		return new RestMockResponsePro(this, mockResponseConfig);
	}
}
