// Stand-in for the platform's request received by a SOAP mock: its text only, so no attachments.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.iface.Attachment;

public class WsdlMockRequest {
    private final String requestContent;

    public WsdlMockRequest(String requestContent) {
        this.requestContent = requestContent;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public Attachment[] getRequestAttachments() {
        return new Attachment[0];
    }
}
