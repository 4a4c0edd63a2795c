// Stand-in for the platform's mock response interface.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;

public interface MockResponse extends ModelItem {
    MockOperation getMockOperation();

    String getResponseContent();

    String[] getPropertyNames();
}
