// Stand-in for the platform's SOAP mock response.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.support.AbstractMockResponse;

public class WsdlMockResponse extends AbstractMockResponse<MockResponseConfig> {
    public WsdlMockResponse(WsdlMockOperation mockOperation, MockResponseConfig config) {
        super(config, mockOperation, "/mockResponse.png");
    }

    public WsdlMockOperation getMockOperation() {
        return (WsdlMockOperation) super.getMockOperation();
    }
}
