// Stand-in for the platform's step result: status, messages, error, time taken and size of one step run.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;

import java.util.ArrayList;
import java.util.List;

public class WsdlTestStepResult implements MessageExchangeTestStepResult {
    private final List<MessageExchange> exchanges = new ArrayList<MessageExchange>();
    private final WsdlTestStep testStep;
    private final List<String> messages = new ArrayList<String>();
    private TestStepStatus status = TestStepStatus.UNKNOWN;
    private Throwable error;
    private long startTime;
    private long timeTaken;
    private long size;

    public WsdlTestStepResult(WsdlTestStep testStep) {
        this.testStep = testStep;
    }

    public void addMessageExchange(MessageExchange exchange) {
        exchanges.add(exchange);
    }

    public MessageExchange[] getMessageExchanges() {
        return exchanges.toArray(new MessageExchange[exchanges.size()]);
    }

    public WsdlTestStep getTestStep() {
        return testStep;
    }

    public TestStepStatus getStatus() {
        return status;
    }

    public void setStatus(TestStepStatus status) {
        this.status = status;
    }

    public String[] getMessages() {
        return messages.toArray(new String[messages.size()]);
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
        addMessage(String.valueOf(error));
    }

    public void startTimer() {
        startTime = System.currentTimeMillis();
    }

    public void stopTimer() {
        timeTaken = System.currentTimeMillis() - startTime;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
