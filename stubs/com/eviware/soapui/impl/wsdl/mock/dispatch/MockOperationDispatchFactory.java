// Stand-in for the platform's factory of one dispatch style.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;

public interface MockOperationDispatchFactory {
    MockOperationDispatcher build(WsdlMockOperation mockOperation);
}
