/*
 * Sets up a WSDL mock operation whose responses are all built as WsdlMockResponsePro and whose
 * owning service is typed as WsdlMockServicePro. The two constructors match the base ones, with or
 * without a bound WsdlOperation, and both take only a WsdlMockServicePro owner.
 */
package com.eviware.soapui.ready.virt.wsdl;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;

public class WsdlMockOperationPro extends WsdlMockOperation {


	public WsdlMockOperationPro(WsdlMockServicePro mockservice, MockOperationConfig mockOperationConfig) {
		super(mockservice, mockOperationConfig);
	}


	public WsdlMockOperationPro(WsdlMockServicePro mockService, MockOperationConfig mockOperationConfig,
									 WsdlOperation wsdlOperation){
		super(mockService, mockOperationConfig, wsdlOperation);
	}

	@Override
	protected WsdlMockResponse buildWsdlMockResponse(MockResponseConfig mockResponseConfig) {
		return new WsdlMockResponsePro(this, mockResponseConfig);
	}

	@Override
	public WsdlMockServicePro getMockService() {
		// The cast relies on both constructors accepting only a WsdlMockServicePro as the owning
		// service.
		return (WsdlMockServicePro) super.getMockService();
	}

}
