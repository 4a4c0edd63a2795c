// Stand-in for the platform's REST request interface: a request on an HTTP method of a REST resource.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RequestConfig;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;

public interface RestRequestInterface extends HttpRequestInterface<RequestConfig> {
    enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH
    }

    RestMethod getRestMethod();
}
