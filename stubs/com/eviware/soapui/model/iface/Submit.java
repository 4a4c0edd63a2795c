// Stand-in for the platform's submit: one sending of a request and its outcome.
package com.eviware.soapui.model.iface;

public interface Submit {
    enum Status {
        RUNNING, CANCELED, FINISHED, ERROR
    }

    Request getRequest();

    Status getStatus();

    Response getResponse();

    Exception getError();
}
