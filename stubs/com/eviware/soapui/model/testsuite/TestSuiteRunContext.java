// Stand-in for the platform's test suite run context.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface TestSuiteRunContext extends PropertyExpansionContext {
    TestSuiteRunner getTestRunner();
}
