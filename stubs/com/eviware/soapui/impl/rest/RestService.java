// Stand-in for the platform's REST service: a base path and its resources.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;

public class RestService extends AbstractInterface<RestServiceConfig> {
    public static final String TYPE = "rest";
    private final List<RestResource> resources = new ArrayList<RestResource>();

    public RestService(WsdlProject project, RestServiceConfig config) {
        super(config, project, "/rest_service.png");
        for (RestResourceConfig resourceConfig : config.getResourceList()) {
            resources.add(new RestResource(this, resourceConfig));
        }
    }

    public RestResource addNewResource(String name, String path) {
        RestResourceConfig config = getConfig().addNewResource();
        config.setName(name);
        config.setPath(path);
        RestResource resource = new RestResource(this, config);
        resources.add(resource);
        fireOperationAdded(resource);
        return resource;
    }

    public List<RestResource> getAllResources() {
        return new ArrayList<RestResource>(resources);
    }

    public String getBasePath() {
        return getConfig().getBasePath();
    }

    public List<Operation> getOperationList() {
        return new ArrayList<Operation>(resources);
    }

    public int getOperationCount() {
        return resources.size();
    }

    public RestResource getOperationAt(int index) {
        return resources.get(index);
    }

    public RestResource getOperationByName(String name) {
        return getWsdlModelItemByName(resources, name);
    }

    public String getInterfaceType() {
        return TYPE;
    }

    public String getType() {
        return TYPE;
    }

    public String getTechnicalId() {
        return getBasePath();
    }

    public String getDefinition() {
        return getConfig().getDefinition();
    }

    public boolean isDefinitionShareble() {
        return false;
    }
}
