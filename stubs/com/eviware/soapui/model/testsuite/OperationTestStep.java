// Stand-in for the platform's test step that calls an interface operation.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.Operation;

public interface OperationTestStep extends TestStep {
    Operation getOperation();
}
