// Stand-in for the platform's mock service interface.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.project.Project;

import java.util.List;

public interface MockService<M extends MockOperation> extends TestModelItem {
    Project getProject();

    List<MockOperation> getMockOperationList();

    int getMockOperationCount();

    MockOperation getMockOperationAt(int index);

    MockOperation getMockOperationByName(String name);

    void addMockServiceListener(MockServiceListener listener);

    void removeMockServiceListener(MockServiceListener listener);
}
