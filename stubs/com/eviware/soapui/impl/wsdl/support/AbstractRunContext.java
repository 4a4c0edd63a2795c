// Stand-in for the platform's run context base: a run's properties, with expansion against them.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.types.StringToObjectMap;

public abstract class AbstractRunContext implements PropertyExpansionContext {
    private final StringToObjectMap properties = new StringToObjectMap();

    public String expand(String content) {
        return PropertyExpander.expandProperties(this, content);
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
