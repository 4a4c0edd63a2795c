// Stand-in for the platform's submit of a request: sends it through its transport and keeps the outcome.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;

public class WsdlSubmit<T extends AbstractHttpRequest<?>> implements Submit {
    private final T request;
    private final SubmitContext context;
    private Status status = Status.RUNNING;
    private Response response;
    private Exception error;

    public WsdlSubmit(T request, SubmitContext context) {
        this.request = request;
        this.context = context;
    }

    public void run() {
        try {
            response = request.submit(context);
            status = Status.FINISHED;
        } catch (Exception e) {
            error = e;
            status = Status.ERROR;
        }
    }

    public T getRequest() {
        return request;
    }

    public Status getStatus() {
        return status;
    }

    public Response getResponse() {
        return response;
    }

    public Exception getError() {
        return error;
    }
}
