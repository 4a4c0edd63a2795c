// Stand-in for the platform's project run context.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface ProjectRunContext extends PropertyExpansionContext {
}
