// Stand-in for the platform's result of one SOAP mock request: request, chosen response and timing.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.mock.MockResult;

public class WsdlMockResult implements MockResult {
    private final WsdlMockOperation mockOperation;
    private final WsdlMockResponse mockResponse;
    private final String requestContent;
    private final String responseContent;
    private final long timestamp = System.currentTimeMillis();
    private final long timeTaken;

    public WsdlMockResult(WsdlMockOperation mockOperation, WsdlMockResponse mockResponse, String requestContent,
                          String responseContent, long timeTaken) {
        this.mockOperation = mockOperation;
        this.mockResponse = mockResponse;
        this.requestContent = requestContent;
        this.responseContent = responseContent;
        this.timeTaken = timeTaken;
    }

    public WsdlMockOperation getMockOperation() {
        return mockOperation;
    }

    public WsdlMockResponse getMockResponse() {
        return mockResponse;
    }

    public WsdlMockRequest getMockRequest() {
        return new WsdlMockRequest(requestContent);
    }

    public String getRequestContent() {
        return requestContent;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTimeTaken() {
        return timeTaken;
    }
}
