// Stand-in for the platform's holder of named test properties.
package com.eviware.soapui.model;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.List;
import java.util.Map;

public interface TestPropertyHolder {
    String[] getPropertyNames();

    TestProperty getProperty(String name);

    TestProperty getPropertyAt(int index);

    int getPropertyCount();

    List<TestProperty> getPropertyList();

    Map<String, TestProperty> getProperties();

    boolean hasProperty(String name);

    String getPropertyValue(String name);

    void setPropertyValue(String name, String value);

    void addTestPropertyListener(TestPropertyListener listener);

    void removeTestPropertyListener(TestPropertyListener listener);

    ModelItem getModelItem();
}
