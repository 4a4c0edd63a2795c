// Stand-in for the platform's expansion resolver: turns the text inside ${...} into its value, or null.
package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface PropertyResolver {
    String resolveProperty(PropertyExpansionContext context, String name, boolean globalsOnly);
}
