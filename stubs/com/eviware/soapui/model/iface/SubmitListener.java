// Stand-in for the platform's listener around the submit of a request.
package com.eviware.soapui.model.iface;

public interface SubmitListener extends SoapUIListener {
    boolean beforeSubmit(Submit submit, SubmitContext context);

    void afterSubmit(Submit submit, SubmitContext context);
}
