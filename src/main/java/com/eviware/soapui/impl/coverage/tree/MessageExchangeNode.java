/*
 * Tree node for one recorded exchange, keeping the operation coverage that recorded it and the
 * test step that sent it. Its two children are fixed at construction, with the request at index 0
 * and the response at index 1. Its own coverage passes the exchange itself as the result
 * container, so only that exchange counts.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.OperationCoverage;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.OperationTestStep;

/**
 * One recorded exchange of an operation, with its request and response as children.
 */
public class MessageExchangeNode extends AbstractCoverageTreeNode implements MessageExchangeNodeInterface {
	private final MessageExchange exchange;
	private final OperationCoverage operationCoverage;
	private final OperationTestStep testStep;
	private final MessageExchangeMessage[] messages;

	public MessageExchangeNode(MessageExchange exchange, OperationCoverage operationCoverage, OperationTestStep testStep) {
		this.exchange = exchange;
		this.operationCoverage = operationCoverage;
		this.testStep = testStep;
		// Order matters: getMessageAt and getChildAt rely on the request being first.
		messages = new MessageExchangeMessage[] { new MessageExchangeMessage(this, true),
				new MessageExchangeMessage(this, false) };
	}

	public MessageExchange getMessageExchange() {
		return exchange;
	}

	public OperationCoverage getOperationCoverage() {
		return operationCoverage;
	}

	public OperationTestStep getTestStep() {
		return testStep;
	}

	@Override
	public int getChildCount() {
		return messages.length;
	}

	@Override
	public Object getChildAt(int index) {
		return messages[index];
	}

	public MessageExchangeMessage getMessageAt(int index) {
		return messages[index];
	}

	public Coverage getCoverage() {
		// The operation type picks the coverage type: WSDL operations give WSDLREQUEST and
		// anything else gives RESTREQUEST.
		return operationCoverage.getCoverage(exchange,
				exchange.getOperation() instanceof WsdlOperation ? Coverage.Type.WSDLREQUEST : Coverage.Type.RESTREQUEST);
	}

	@Override
	public String toString() {
		// An operation named GetQuote whose exchange took 42 ms shows as GetQuote (42 ms).
		return exchange.getOperation().getName() + " (" + exchange.getTimeTaken() + " ms)";
	}
}
