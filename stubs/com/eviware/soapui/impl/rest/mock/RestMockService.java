// Stand-in for the platform's REST mock service.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.model.project.Project;

public class RestMockService extends AbstractMockService<RestMockAction, RESTMockServiceConfig> {
    public RestMockService(Project project, RESTMockServiceConfig config) {
        super(config, project, "/restMockService.png");
        for (RESTMockActionConfig actionConfig : config.getRestMockActionList()) {
            mockOperations.add(buildRestMockAction(actionConfig));
        }
    }

    protected RestMockAction buildRestMockAction(RESTMockActionConfig config) {
        return new RestMockAction(this, config);
    }

    public RestMockAction addNewMockAction(String method, String resourcePath) {
        RESTMockActionConfig config = getConfig().addNewRestMockAction();
        config.setName(resourcePath);
        config.setMethod(method);
        config.setResourcePath(resourcePath);
        RestMockAction action = buildRestMockAction(config);
        mockOperations.add(action);
        fireMockOperationAdded(action);
        return action;
    }
}
