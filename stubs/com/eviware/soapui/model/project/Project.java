// Stand-in for the platform's project interface.
package com.eviware.soapui.model.project;

import com.eviware.soapui.impl.wsdl.endpoint.DefaultEndpointStrategy;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;

import java.io.IOException;
import java.util.List;

public interface Project extends ModelItem, TestPropertyHolder {
    Workspace getWorkspace();

    String getPath();

    List<Interface> getInterfaceList();

    int getInterfaceCount();

    Interface getInterfaceAt(int index);

    Interface getInterfaceByName(String name);

    List<TestSuite> getTestSuiteList();

    int getTestSuiteCount();

    TestSuite getTestSuiteAt(int index);

    TestSuite getTestSuiteByName(String name);

    void addProjectListener(ProjectListener listener);

    void removeProjectListener(ProjectListener listener);

    boolean isOpen();

    SaveStatus save() throws IOException;

    DefaultEndpointStrategy getEndpointStrategy();

    int getMockServiceCount();

    com.eviware.soapui.model.mock.MockService getMockServiceAt(int index);

    com.eviware.soapui.model.mock.MockService getMockServiceByName(String name);
}
