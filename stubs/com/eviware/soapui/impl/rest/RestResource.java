// Stand-in for the platform's REST resource: a path of a REST service.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.iface.Operation;

public class RestResource extends AbstractWsdlModelItem<RestResourceConfig> implements Operation {
    private final RestService service;

    public RestResource(RestService service, RestResourceConfig config) {
        super(config, service, "/rest_resource.png");
        this.service = service;
    }

    public RestService getInterface() {
        return service;
    }

    public String getPath() {
        return getConfig().getPath();
    }
}
