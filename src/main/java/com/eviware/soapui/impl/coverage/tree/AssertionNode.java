/*
 * Leaf node for one assertion beneath a recorded message. Its coverage asks the message's contract
 * coverage to score the assertion's text against that exchange.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageImpl;
import com.eviware.soapui.impl.coverage.MessageCoverage;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.testsuite.TestAssertion;

/**
 * An assertion on a recorded message. It covers the message elements that its configuration
 * names.
 */
public class AssertionNode extends AbstractCoverageTreeNode {
	private final MessageExchangeMessage message;
	private final TestAssertion assertion;

	AssertionNode(MessageExchangeMessage message, TestAssertion assertion) {
		this.message = message;
		this.assertion = assertion;
	}

	public TestAssertion getTestAssertion() {
		return assertion;
	}

	public MessageExchangeMessage getMessageExchangeMessage() {
		return message;
	}

	public Coverage getCoverage() {
		MessageCoverage coverage = message.getMessageCoverage();
		// REST messages have no message coverage, so the assertion gets a coverage built from the
		// assertion alone.
		if (coverage == null) {
			return new CoverageImpl(assertion);
		}
		// Assertions backed by a WSDL model item contribute their whole XML configuration; other
		// assertions contribute only their name.
		String text = assertion instanceof AbstractWsdlModelItem
				? ((AbstractWsdlModelItem<?>) assertion).getConfig().xmlText() : assertion.getName();
		return coverage.getCoverage(message.getMessageExchange(), text);
	}

	@Override
	public String toString() {
		return assertion.getName();
	}
}
