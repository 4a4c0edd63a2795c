// Stand-in for the platform's property expansion found in a model item's content.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

public interface PropertyExpansion {
    ModelItem getModelItem();

    String getExpansion();
}
