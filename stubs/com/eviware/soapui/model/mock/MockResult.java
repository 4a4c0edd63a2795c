// Stand-in for the platform's result of one mock request.
package com.eviware.soapui.model.mock;

public interface MockResult {
    MockResponse getMockResponse();

    MockOperation getMockOperation();
}
