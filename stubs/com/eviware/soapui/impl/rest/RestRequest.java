// Stand-in for the platform's REST request: a request on a resource of a REST service.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RequestConfig;
import com.eviware.soapui.impl.rest.support.XmlBeansRestParams;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.types.StringToStringMap;

public class RestRequest extends AbstractHttpRequest<RequestConfig> implements RestRequestInterface {
    private final RestResource resource;

    public RestRequest(RestResource resource, RequestConfig config, ModelItem parent) {
        super(config, parent, "/rest_request.png");
        this.resource = resource;
    }

    /**
     * The HTTP method is a string here, GET when the config has none; SoapUI's request returns it
     * as the HttpMethod enum.
     */
    public String getMethod() {
        return getConfig().getMethod() == null ? "GET" : getConfig().getMethod();
    }

    public RestMethod getRestMethod() {
        return getParent() instanceof RestMethod ? (RestMethod) getParent() : null;
    }

    public StringToStringMap getParams() {
        return new XmlBeansRestParams(getConfig().getParameterList(), getConfig()::addNewParameter);
    }

    public void setResponse(HttpResponse response, SubmitContext context) {
        setResponse(response);
    }

    public RestResource getResource() {
        return resource;
    }

    public RestResource getOperation() {
        return resource;
    }
}
