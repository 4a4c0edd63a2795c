// Stand-in for the platform's mock service listener.
package com.eviware.soapui.model.mock;

public interface MockServiceListener {
    void mockOperationAdded(MockOperation operation);

    void mockOperationRemoved(MockOperation operation);

    void mockResponseAdded(MockResponse response);

    void mockResponseRemoved(MockResponse response);
}
