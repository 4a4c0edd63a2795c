// Stand-in for the platform's request of a request test step: a sendable request holding assertions on its response.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.Assertable;

public interface TestRequest extends Request, Assertable {
    Response getResponse();
}
