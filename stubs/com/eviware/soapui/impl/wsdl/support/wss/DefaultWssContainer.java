// Stand-in for the platform's WS-Security container: the project's WS-Security configurations, kept as config.
package com.eviware.soapui.impl.wsdl.support.wss;

import com.eviware.soapui.config.WssContainerConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;

import java.util.List;

/**
 * Keeps only the raw config here; SoapUI's container also builds crypto, incoming and outgoing
 * lists.
 */
public class DefaultWssContainer {
    private final ModelItem modelItem;
    private final WssContainerConfig config;

    public DefaultWssContainer(ModelItem modelItem, WssContainerConfig config) {
        this.modelItem = modelItem;
        this.config = config;
    }

    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = PropertyExpansionUtils.extractPropertyExpansions(modelItem, config.xmlText());
        return result.toArray(new PropertyExpansion[result.size()]);
    }
}
