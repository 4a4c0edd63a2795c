// Stand-in for the platform's project listener.
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestSuite;

public interface ProjectListener {
    void interfaceAdded(Interface iface);

    void interfaceRemoved(Interface iface);

    void mockServiceAdded(MockService mockService);

    void mockServiceRemoved(MockService mockService);

    void environmentAdded(Environment environment);

    void environmentRemoved(Environment environment, int index);

    void environmentRenamed(Environment environment, String oldName, String newName);

    void environmentSwitched(Environment environment);

    void testSuiteAdded(TestSuite testSuite);

    void testSuiteRemoved(TestSuite testSuite);

    default void afterLoad(Project project) {
    }

    default void beforeSave(Project project) {
    }

    default void interfaceUpdated(Interface iface) {
    }

    default void testSuiteMoved(TestSuite testSuite, int index, int offset) {
    }
}
