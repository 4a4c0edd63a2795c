// Stand-in for the platform's plain HTTP request: endpoint, method and body without an interface.
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.config.RequestConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.types.StringToStringMap;

public class HttpRequest extends AbstractHttpRequest<RequestConfig> implements HttpRequestInterface<RequestConfig> {
    private final StringToStringMap params = new StringToStringMap();

    public HttpRequest(RequestConfig config, ModelItem parent) {
        super(config, parent, "/http_request.png");
    }

    public String getMethod() {
        return getConfig().getMethod() == null ? "GET" : getConfig().getMethod();
    }

    /**
     * Parameters live only in this in-memory map and are never written to the request config,
     * unlike SoapUI, whose HTTP request keeps its parameters in its config.
     */
    public StringToStringMap getParams() {
        return params;
    }

    public Operation getOperation() {
        return null;
    }
}
