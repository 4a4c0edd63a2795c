// Stand-in for the platform's REST mock action: the responses to one method and path.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.model.iface.Interface;

import java.util.ArrayList;

public class RestMockAction extends AbstractMockOperation<RESTMockActionConfig, RestMockResponse> {
    public RestMockAction(RestMockService mockService, RESTMockActionConfig config) {
        super(config, mockService, "/restMockAction.png");
        for (RESTMockResponseConfig responseConfig : config.getResponseList()) {
            responses.add(buildRestMockResponse(responseConfig));
        }
    }

    protected RestMockResponse buildRestMockResponse(RESTMockResponseConfig config) {
        return new RestMockResponse(this, config);
    }

    public RestResource getOperation() {
        for (Interface iface : getMockService().getProject().getInterfaceList()) {
            for (RestResource resource : iface instanceof RestService ? ((RestService) iface).getAllResources()
                    : new ArrayList<RestResource>()) {
                if (resource.getPath() != null && resource.getPath().equals(getConfig().getResourcePath())) {
                    return resource;
                }
            }
        }
        return null;
    }

    public RestMockService getMockService() {
        return (RestMockService) super.getMockService();
    }

    public RestMockResponse addNewMockResponse(String name) {
        RESTMockResponseConfig config = getConfig().addNewResponse();
        config.setName(name);
        RestMockResponse response = buildRestMockResponse(config);
        responses.add(response);
        return response;
    }
}
