// Stand-in for the platform's model item base that holds test properties in a properties config element.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlObject;

public abstract class AbstractTestPropertyHolderWsdlModelItem<T extends XmlObject> extends AbstractWsdlModelItem<T>
        implements TestPropertyHolder {
    private XmlBeansPropertiesTestPropertyHolder propertyHolder;

    protected AbstractTestPropertyHolderWsdlModelItem(T config, ModelItem parent, String icon) {
        super(config, parent, icon);
    }

    protected void setPropertiesConfig(PropertiesTypeConfig config) {
        if (propertyHolder == null) {
            propertyHolder = new XmlBeansPropertiesTestPropertyHolder(this, config);
        } else {
            propertyHolder.resetPropertiesConfig(config);
        }
    }

    public TestProperty addProperty(String name) {
        return propertyHolder.addProperty(name);
    }

    public TestProperty removeProperty(String name) {
        return propertyHolder.removeProperty(name);
    }

    public boolean renameProperty(String name, String newName) {
        return propertyHolder.renameProperty(name, newName);
    }

    public void moveProperty(String name, int targetIndex) {
        propertyHolder.moveProperty(name, targetIndex);
    }

    public String[] getPropertyNames() {
        return propertyHolder.getPropertyNames();
    }

    public TestProperty getProperty(String name) {
        return propertyHolder.getProperty(name);
    }

    public TestProperty getPropertyAt(int index) {
        return propertyHolder.getPropertyAt(index);
    }

    public int getPropertyCount() {
        return propertyHolder.getPropertyCount();
    }

    public List<TestProperty> getPropertyList() {
        return propertyHolder.getPropertyList();
    }

    public Map<String, TestProperty> getProperties() {
        return propertyHolder.getProperties();
    }

    public boolean hasProperty(String name) {
        return propertyHolder.hasProperty(name);
    }

    public String getPropertyValue(String name) {
        return propertyHolder.getPropertyValue(name);
    }

    public void setPropertyValue(String name, String value) {
        propertyHolder.setPropertyValue(name, value);
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        propertyHolder.addTestPropertyListener(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        propertyHolder.removeTestPropertyListener(listener);
    }

    public ModelItem getModelItem() {
        return this;
    }
}
