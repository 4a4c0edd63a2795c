// Stand-in for the platform's REST method: one HTTP method of a REST resource with its parameters and requests.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RequestConfig;
import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.impl.rest.support.XmlBeansRestParams;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.ArrayList;
import java.util.List;

public class RestMethod extends AbstractWsdlModelItem<RestMethodConfig> {
    private final RestResource resource;
    private final List<RestRequest> requests = new ArrayList<RestRequest>();

    public RestMethod(RestResource resource, RestMethodConfig config) {
        super(config, resource, "/rest_method.png");
        this.resource = resource;
        for (RequestConfig requestConfig : config.getRequestList()) {
            requests.add(new RestRequest(resource, requestConfig, this));
        }
    }

    public RestResource getResource() {
        return resource;
    }

    public RestRequestInterface.HttpMethod getMethod() {
        return RestRequestInterface.HttpMethod.valueOf(getConfig().getMethod());
    }

    /**
     * Parameters come back as a plain name-to-value map, whereas SoapUI's REST method gives a
     * parameter holder that also keeps each parameter's style and level.
     */
    public StringToStringMap getParams() {
        return new XmlBeansRestParams(getConfig().getParameterList(), getConfig()::addNewParameter);
    }

    public List<RestRequest> getRequestList() {
        return requests;
    }

    public RestRequest addNewRequest(String name) {
        RequestConfig config = getConfig().addNewRequest();
        config.setName(name);
        config.setMethod(getConfig().getMethod());
        RestRequest request = new RestRequest(resource, config, this);
        requests.add(request);
        return request;
    }
}
