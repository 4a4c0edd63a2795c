// Stand-in for the platform's request transport: sends a request through its filters and returns the response.
package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;

public interface RequestTransport {
    void addRequestFilter(RequestFilter filter);

    void removeRequestFilter(RequestFilter filter);

    Response sendRequest(SubmitContext submitContext, Request request) throws Exception;

    void abortRequest(SubmitContext submitContext);
}
