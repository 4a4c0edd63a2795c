// Stand-in for the platform's SOAP mock service.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.project.Project;

public class WsdlMockService extends AbstractMockService<WsdlMockOperation, MockServiceConfig> {
    public WsdlMockService(Project project, MockServiceConfig config) {
        super(config, project, "/mockService.png");
        for (MockOperationConfig operationConfig : config.getMockOperationList()) {
            mockOperations.add(buildWsdlMockOperation(operationConfig));
        }
    }

    protected WsdlMockOperation buildWsdlMockOperation(MockOperationConfig config) {
        return new WsdlMockOperation(this, config);
    }

    protected WsdlMockOperation buildWsdlMockOperation(WsdlOperation operation, MockOperationConfig config) {
        return new WsdlMockOperation(this, config, operation);
    }

    public WsdlMockOperation addNewMockOperation(WsdlOperation operation) {
        MockOperationConfig config = getConfig().addNewMockOperation();
        config.setName(operation.getName());
        config.setInterface(operation.getInterface().getName());
        config.setOperation(operation.getName());
        WsdlMockOperation mockOperation = buildWsdlMockOperation(operation, config);
        mockOperations.add(mockOperation);
        fireMockOperationAdded(mockOperation);
        return mockOperation;
    }
}
