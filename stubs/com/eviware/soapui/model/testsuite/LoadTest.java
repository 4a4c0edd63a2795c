// Stand-in for the platform's load test interface.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

public interface LoadTest extends ModelItem {
    TestCase getTestCase();
}
