// Stand-in for the platform's REST mock response.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.support.AbstractMockResponse;

public class RestMockResponse extends AbstractMockResponse<RESTMockResponseConfig> {
    public RestMockResponse(RestMockAction mockAction, RESTMockResponseConfig config) {
        super(config, mockAction, "/restMockResponse.png");
    }

    public RestMockAction getMockOperation() {
        return (RestMockAction) super.getMockOperation();
    }
}
