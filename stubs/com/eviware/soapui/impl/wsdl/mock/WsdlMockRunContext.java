// Stand-in for the platform's mock run context: the mock service and the run's properties.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlMockRunContext implements MockRunContext {
    private final ModelItem mockService;
    private final StringToObjectMap properties = new StringToObjectMap();

    public WsdlMockRunContext(ModelItem mockService) {
        this.mockService = mockService;
    }

    public String expand(String content) {
        return PropertyExpander.expandProperties(this, content);
    }

    public ModelItem getModelItem() {
        return mockService;
    }

    public StringToObjectMap getProperties() {
        return properties;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[properties.size()]);
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    public Object removeProperty(String name) {
        return properties.remove(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
