// Stand-in for the platform's mock run context: the mock service and the run's properties.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.impl.wsdl.support.AbstractRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockRunContext;

public class WsdlMockRunContext extends AbstractRunContext implements MockRunContext {
    private final ModelItem mockService;

    public WsdlMockRunContext(ModelItem mockService) {
        this.mockService = mockService;
    }

    public ModelItem getModelItem() {
        return mockService;
    }
}
