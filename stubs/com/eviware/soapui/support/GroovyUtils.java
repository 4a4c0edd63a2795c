// Stand-in for the platform's script helper bound to a script's context.
package com.eviware.soapui.support;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public class GroovyUtils {
    protected final PropertyExpansionContext context;

    public GroovyUtils(PropertyExpansionContext context) {
        this.context = context;
    }
}
