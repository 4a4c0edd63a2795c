// Stand-in for the platform's mock run context.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface MockRunContext extends PropertyExpansionContext {
}
