// Stand-in for the platform's marker of assertions that can check a response.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;

public interface ResponseAssertion extends TestAssertion {
    Assertable.AssertionStatus assertResponse(MessageExchange messageExchange, SubmitContext context);
}
