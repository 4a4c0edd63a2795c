// Stand-in for the platform's step result that keeps the message exchanges of the run.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.MessageExchange;

public interface MessageExchangeTestStepResult extends TestStepResult {
    MessageExchange[] getMessageExchanges();
}
