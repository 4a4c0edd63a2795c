// Stand-in for the platform's running mock service.
package com.eviware.soapui.model.mock;

public interface MockRunner {
    MockRunContext getMockContext();
}
