// Stand-in for the platform's SOAP mock operation.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.WsdlOperation;

public class WsdlMockOperation extends AbstractMockOperation<MockOperationConfig, WsdlMockResponse> {
    private final WsdlOperation operation;

    public WsdlMockOperation(WsdlMockService mockService, MockOperationConfig config) {
        this(mockService, config, null);
    }

    public WsdlMockOperation(WsdlMockService mockService, MockOperationConfig config, WsdlOperation operation) {
        super(config, mockService, "/mockOperation.png");
        this.operation = operation;
        for (MockResponseConfig responseConfig : config.getResponseList()) {
            responses.add(buildWsdlMockResponse(responseConfig));
        }
    }

    protected WsdlMockResponse buildWsdlMockResponse(MockResponseConfig config) {
        return new WsdlMockResponse(this, config);
    }

    public WsdlMockService getMockService() {
        return (WsdlMockService) super.getMockService();
    }

    public WsdlOperation getOperation() {
        return operation;
    }

    public WsdlMockResponse addNewMockResponse(String name) {
        MockResponseConfig config = getConfig().addNewResponse();
        config.setName(name);
        WsdlMockResponse response = buildWsdlMockResponse(config);
        responses.add(response);
        return response;
    }
}
