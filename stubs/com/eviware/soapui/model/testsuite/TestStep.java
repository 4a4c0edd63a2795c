// Stand-in for the platform's test step interface.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;

public interface TestStep extends ModelItem, TestPropertyHolder, ResultContainer {
    TestCase getTestCase();

    boolean isDisabled();
}
