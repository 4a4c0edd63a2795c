// Stand-in for the platform's OAuth 2 profile container: the project's OAuth 2 profiles, kept as config.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.OAuth2ProfileContainerConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;

import java.util.List;

public class DefaultOAuth2ProfileContainer {
    private final ModelItem modelItem;
    private final OAuth2ProfileContainerConfig config;

    public DefaultOAuth2ProfileContainer(ModelItem modelItem, OAuth2ProfileContainerConfig config) {
        this.modelItem = modelItem;
        this.config = config;
    }

    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = PropertyExpansionUtils.extractPropertyExpansions(modelItem, config.xmlText());
        return result.toArray(new PropertyExpansion[result.size()]);
    }
}
