// Stand-in for the platform's REST resource: a path of a REST service.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;

public class RestResource extends AbstractWsdlModelItem<RestResourceConfig> implements Operation {
    private final RestService service;
    private final List<RestMethod> methods = new ArrayList<RestMethod>();

    public RestResource(RestService service, RestResourceConfig config) {
        super(config, service, "/rest_resource.png");
        this.service = service;
        for (RestMethodConfig methodConfig : config.getMethodList()) {
            methods.add(new RestMethod(this, methodConfig));
        }
    }

    public List<RestMethod> getRestMethodList() {
        return methods;
    }

    public RestMethod addNewMethod(String name, RestRequestInterface.HttpMethod method) {
        RestMethodConfig config = getConfig().addNewMethod();
        config.setName(name);
        config.setMethod(method.name());
        RestMethod restMethod = new RestMethod(this, config);
        methods.add(restMethod);
        return restMethod;
    }

    public RestService getInterface() {
        return service;
    }

    public String getPath() {
        return getConfig().getPath();
    }
}
