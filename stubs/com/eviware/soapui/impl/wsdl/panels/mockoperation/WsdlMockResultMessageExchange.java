// Stand-in for the platform's message exchange of one mock result: the received request and the sent response.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResult;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.types.StringToStringMap;

public class WsdlMockResultMessageExchange implements MessageExchange {
    private final WsdlMockResult mockResult;
    private final MockResponse mockResponse;

    public WsdlMockResultMessageExchange(MockResult mockResult, MockResponse mockResponse) {
        this.mockResult = (WsdlMockResult) mockResult;
        this.mockResponse = mockResponse;
    }

    public ModelItem getModelItem() {
        return mockResponse;
    }

    public Operation getOperation() {
        return mockResult.getMockOperation().getOperation();
    }

    public String getRequestContent() {
        return mockResult.getRequestContent();
    }

    public String getRequestContentAsXml() {
        return getRequestContent();
    }

    public String getResponseContent() {
        return mockResult.getResponseContent();
    }

    public String getResponseContentAsXml() {
        return getResponseContent();
    }

    /**
     * Always returns a new empty map in this stub, while the platform's exchange returns the
     * headers of the received mock request; the response headers below are likewise always empty
     * here.
     */
    public StringToStringMap getRequestHeaders() {
        return new StringToStringMap();
    }

    public StringToStringMap getResponseHeaders() {
        return new StringToStringMap();
    }

    public byte[] getRawResponseData() {
        return getResponseContent() == null ? null : getResponseContent().getBytes();
    }

    public boolean hasResponse() {
        return getResponseContent() != null;
    }

    public long getTimeTaken() {
        return mockResult.getTimeTaken();
    }
}
