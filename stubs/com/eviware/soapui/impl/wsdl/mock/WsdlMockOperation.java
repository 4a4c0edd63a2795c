// Stand-in for the platform's SOAP mock operation.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;

public class WsdlMockOperation extends AbstractMockOperation<MockOperationConfig, WsdlMockResponse> {
    private final WsdlOperation operation;
    private int sequenceIndex;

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

    public String getDispatchStyle() {
        return getConfig().isSetDispatchStyle() ? getConfig().getDispatchStyle().toString() : "SEQUENCE";
    }

    public void setDispatchStyle(String style) {
        String old = getDispatchStyle();
        MockOperationDispatchStyleConfig.Enum value = MockOperationDispatchStyleConfig.Enum.forString(style);
        if (value != null) {
            getConfig().setDispatchStyle(value);
        } else if (getConfig().isSetDispatchStyle()) {
            getConfig().unsetDispatchStyle();
        }
        notifyPropertyChanged("dispatchStyle", old, style);
    }

    public MockOperationDispatcher getDispatcher() {
        return MockOperationDispatchRegistry.buildDispatcher(getDispatchStyle(), this);
    }

    public synchronized WsdlMockResponse dispatchRequest(String requestContent, WsdlMockRunContext context) {
        MockOperationDispatcher dispatcher = getDispatcher();
        WsdlMockResponse response = dispatcher == null ? null : dispatcher.selectMockResponse(requestContent, context);
        if (response == null && !responses.isEmpty()) {
            response = responses.get(sequenceIndex++ % responses.size());
        }
        return response;
    }

    public WsdlMockResponse addNewMockResponse(String name) {
        MockResponseConfig config = getConfig().addNewResponse();
        config.setName(name);
        WsdlMockResponse response = buildWsdlMockResponse(config);
        responses.add(response);
        return response;
    }
}
