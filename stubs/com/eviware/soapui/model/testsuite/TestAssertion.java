// Stand-in for the platform's test assertion: a configured check on an assertable's content.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

public interface TestAssertion extends ModelItem {
    String CONFIGURATION_PROPERTY = "configuration";
    String STATUS_PROPERTY = "status";
    String ERRORS_PROPERTY = "errors";
    String DISABLED_PROPERTY = "disabled";

    Assertable getAssertable();

    Assertable.AssertionStatus getStatus();

    AssertionError[] getErrors();

    String getLabel();

    boolean isDisabled();

    boolean isConfigurable();

    boolean configure();
}
