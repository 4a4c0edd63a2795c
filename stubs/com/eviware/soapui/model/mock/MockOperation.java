// Stand-in for the platform's mock operation interface.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

public interface MockOperation extends ModelItem {
    MockService getMockService();

    com.eviware.soapui.model.iface.Operation getOperation();

    List<MockResponse> getMockResponses();

    int getMockResponseCount();

    MockResponse getMockResponseAt(int index);

    MockResponse getMockResponseByName(String name);
}
