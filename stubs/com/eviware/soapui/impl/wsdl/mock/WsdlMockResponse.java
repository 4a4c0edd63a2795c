// Stand-in for the platform's SOAP mock response.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.support.AbstractMockResponse;
import com.eviware.soapui.model.iface.Attachment;

public class WsdlMockResponse extends AbstractMockResponse<MockResponseConfig> {
    public WsdlMockResponse(WsdlMockOperation mockOperation, MockResponseConfig config) {
        super(config, mockOperation, "/mockResponse.png");
    }

    private WsdlMockResult mockResult;

    public WsdlMockResult getMockResult() {
        return mockResult;
    }

    public void setMockResult(WsdlMockResult mockResult) {
        this.mockResult = mockResult;
    }

    public Attachment[] getAttachments() {
        return new Attachment[0];
    }

    public WsdlMockOperation getMockOperation() {
        return (WsdlMockOperation) super.getMockOperation();
    }
}
