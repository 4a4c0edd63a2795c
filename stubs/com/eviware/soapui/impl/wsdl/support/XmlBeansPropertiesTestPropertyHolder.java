// Stand-in for the platform's property holder kept in a properties config element, in config order.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;

public class XmlBeansPropertiesTestPropertyHolder implements TestPropertyHolder {
    private final ModelItem modelItem;
    private final List<TestPropertyListener> listeners = new CopyOnWriteArrayList<TestPropertyListener>();
    private final List<PropertiesStepProperty> properties = new ArrayList<PropertiesStepProperty>();
    private PropertiesTypeConfig config;

    public XmlBeansPropertiesTestPropertyHolder(ModelItem modelItem, PropertiesTypeConfig config) {
        this.modelItem = modelItem;
        resetPropertiesConfig(config);
    }

    public void resetPropertiesConfig(PropertiesTypeConfig config) {
        this.config = config;
        properties.clear();
        for (PropertyConfig propertyConfig : config.getPropertyList()) {
            properties.add(new PropertiesStepProperty(propertyConfig));
        }
    }

    public String[] getPropertyNames() {
        String[] names = new String[properties.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = properties.get(i).getName();
        }
        return names;
    }

    public TestProperty getProperty(String name) {
        for (PropertiesStepProperty property : properties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    public TestProperty getPropertyAt(int index) {
        return properties.get(index);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public List<TestProperty> getPropertyList() {
        return new ArrayList<TestProperty>(properties);
    }

    public Map<String, TestProperty> getProperties() {
        Map<String, TestProperty> result = new LinkedHashMap<String, TestProperty>();
        for (PropertiesStepProperty property : properties) {
            result.put(property.getName(), property);
        }
        return result;
    }

    public boolean hasProperty(String name) {
        return getProperty(name) != null;
    }

    public String getPropertyValue(String name) {
        TestProperty property = getProperty(name);
        return property == null ? null : property.getValue();
    }

    public void setPropertyValue(String name, String value) {
        TestProperty property = getProperty(name);
        if (property == null) {
            property = addProperty(name);
        }
        property.setValue(value);
    }

    public TestProperty addProperty(String name) {
        PropertyConfig propertyConfig = config.addNewProperty();
        propertyConfig.setName(name);
        PropertiesStepProperty property = new PropertiesStepProperty(propertyConfig);
        properties.add(property);
        for (TestPropertyListener listener : listeners) {
            listener.propertyAdded(name);
        }
        return property;
    }

    public TestProperty removeProperty(String name) {
        PropertiesStepProperty property = (PropertiesStepProperty) getProperty(name);
        if (property != null) {
            int index = properties.indexOf(property);
            properties.remove(index);
            config.removeProperty(index);
            for (TestPropertyListener listener : listeners) {
                listener.propertyRemoved(property.getName());
            }
        }
        return property;
    }

    public boolean renameProperty(String name, String newName) {
        PropertiesStepProperty property = (PropertiesStepProperty) getProperty(name);
        if (property == null || hasProperty(newName)) {
            return false;
        }
        String oldName = property.getName();
        property.setName(newName);
        for (TestPropertyListener listener : listeners) {
            listener.propertyRenamed(oldName, newName);
        }
        return true;
    }

    public void moveProperty(String name, int targetIndex) {
        PropertiesStepProperty property = (PropertiesStepProperty) getProperty(name);
        int index = properties.indexOf(property);
        if (property == null || index == targetIndex) {
            return;
        }
        PropertyConfig moved = (PropertyConfig) property.config.copy();
        properties.remove(index);
        config.removeProperty(index);
        PropertyConfig inserted = config.insertNewProperty(targetIndex);
        inserted.set(moved);
        property.config = inserted;
        properties.add(targetIndex, property);
        for (TestPropertyListener listener : listeners) {
            listener.propertyMoved(property.getName(), index, targetIndex);
        }
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        listeners.add(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        listeners.remove(listener);
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public class PropertiesStepProperty implements RenameableTestProperty {
        private PropertyConfig config;

        public PropertiesStepProperty(PropertyConfig config) {
            this.config = config;
        }

        public String getName() {
            return config.getName();
        }

        public void setName(String name) {
            config.setName(name);
        }

        public String getDescription() {
            return null;
        }

        public String getValue() {
            return config.getValue();
        }

        public String getDefaultValue() {
            return null;
        }

        public void setValue(String value) {
            String oldValue = getValue();
            config.setValue(value);
            firePropertyValueChanged(getName(), oldValue, value);
        }

        public void firePropertyValueChanged(String name, String oldValue, String newValue) {
            for (TestPropertyListener listener : listeners) {
                listener.propertyValueChanged(name, oldValue, newValue);
            }
        }

        public boolean isReadOnly() {
            return false;
        }

        public QName getType() {
            return XmlString.type.getName();
        }

        public ModelItem getModelItem() {
            return modelItem;
        }

        public boolean isRequestPart() {
            return false;
        }

        public SchemaType getSchemaType() {
            return XmlString.type;
        }
    }
}
