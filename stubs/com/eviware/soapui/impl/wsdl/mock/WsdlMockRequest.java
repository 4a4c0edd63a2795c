// Stand-in for the platform's request received by a SOAP mock.
package com.eviware.soapui.impl.wsdl.mock;

public class WsdlMockRequest {
    private final String requestContent;

    public WsdlMockRequest(String requestContent) {
        this.requestContent = requestContent;
    }

    public String getRequestContent() {
        return requestContent;
    }
}
