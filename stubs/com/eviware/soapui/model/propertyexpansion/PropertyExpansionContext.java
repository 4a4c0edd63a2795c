// Stand-in for the platform's expansion context: the model item and the run's own properties.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToObjectMap;

public interface PropertyExpansionContext {
    String expand(String content);

    ModelItem getModelItem();

    StringToObjectMap getProperties();

    Object getProperty(String name);

    String[] getPropertyNames();

    boolean hasProperty(String name);

    Object removeProperty(String name);

    void setProperty(String name, Object value);
}
