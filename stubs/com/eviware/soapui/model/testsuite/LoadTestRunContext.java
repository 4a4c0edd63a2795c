// Stand-in for the platform's load test run context.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface LoadTestRunContext extends PropertyExpansionContext {
}
