// Stand-in for the platform's marker of assertions that can check a request.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;

public interface RequestAssertion extends TestAssertion {
    Assertable.AssertionStatus assertRequest(MessageExchange messageExchange, SubmitContext context);
}
