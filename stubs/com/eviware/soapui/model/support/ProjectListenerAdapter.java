// Stand-in for the platform's empty project listener.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.TestSuite;

public class ProjectListenerAdapter implements ProjectListener {
    public void interfaceAdded(Interface iface) {
    }

    public void interfaceRemoved(Interface iface) {
    }

    public void mockServiceAdded(MockService mockService) {
    }

    public void mockServiceRemoved(MockService mockService) {
    }

    public void environmentAdded(Environment environment) {
    }

    public void environmentRemoved(Environment environment, int index) {
    }

    public void environmentRenamed(Environment environment, String oldName, String newName) {
    }

    public void environmentSwitched(Environment environment) {
    }

    public void testSuiteAdded(TestSuite testSuite) {
    }

    public void testSuiteRemoved(TestSuite testSuite) {
    }
}
