// Stand-in for the platform's test case run context.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface TestCaseRunContext extends PropertyExpansionContext {
}
