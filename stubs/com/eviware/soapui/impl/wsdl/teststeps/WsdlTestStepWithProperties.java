// Stand-in for the platform's test step whose properties are objects it adds itself (e.g. bean properties of its request).
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WsdlTestStepWithProperties extends WsdlTestStep {
    private final Map<String, TestProperty> properties = new LinkedHashMap<String, TestProperty>();
    private final List<TestPropertyListener> listeners = new CopyOnWriteArrayList<TestPropertyListener>();

    protected WsdlTestStepWithProperties(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor,
            boolean forLoadTest) {
        // The hasEditor and forLoadTest flags are dropped here; in soapUI they pass to the step
        // base, where they decide whether the step has an editor and may run in load tests.
        super(testCase, config, null);
    }

    protected void addProperty(TestProperty property) {
        properties.put(property.getName(), property);
        for (TestPropertyListener listener : listeners) {
            listener.propertyAdded(property.getName());
        }
    }

    public void firePropertyValueChanged(String name, String oldValue, String newValue) {
        for (TestPropertyListener listener : listeners) {
            listener.propertyValueChanged(name, oldValue, newValue);
        }
    }

    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[properties.size()]);
    }

    public TestProperty getProperty(String name) {
        return properties.get(name);
    }

    public TestProperty getPropertyAt(int index) {
        return getPropertyList().get(index);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public List<TestProperty> getPropertyList() {
        return new ArrayList<TestProperty>(properties.values());
    }

    public Map<String, TestProperty> getProperties() {
        return new LinkedHashMap<String, TestProperty>(properties);
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    public String getPropertyValue(String name) {
        TestProperty property = properties.get(name);
        return property == null ? null : property.getValue();
    }

    public void setPropertyValue(String name, String value) {
        TestProperty property = properties.get(name);
        if (property != null) {
            String old = property.getValue();
            property.setValue(value);
            firePropertyValueChanged(name, old, value);
        }
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        listeners.add(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        listeners.remove(listener);
    }
}
