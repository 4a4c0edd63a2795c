// Stand-in for the platform's REST test request interface: a REST request of a test step.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.rest.RestRequestInterface;

public interface RestTestRequestInterface extends RestRequestInterface, TestRequest {
}
