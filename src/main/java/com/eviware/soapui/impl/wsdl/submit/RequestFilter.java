/*
 * Defines filters that a request passes through on submission: filterRequest is called before the
 * request is sent, and afterRequest is called once it completes.
 */
package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SoapUIListener;
import com.eviware.soapui.model.iface.SubmitContext;

/**
 * RequestFilter called when submitting a request to the server
 *
 */

public interface RequestFilter extends SoapUIListener {
    public void filterRequest(SubmitContext context, Request request);

    public void afterRequest(SubmitContext context, Request request);

    @Deprecated
    public void afterRequest(SubmitContext context, Response response);
}
