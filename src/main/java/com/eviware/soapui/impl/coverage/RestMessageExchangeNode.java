/*
 * Exchange tree node for REST traffic, whose operation coverage is a REST resource coverage. Its
 * nested holder carries one coverage value for a parameter entry.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.MessageExchangeNode;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.OperationTestStep;

/**
 * A recorded exchange of a REST resource.
 */
public class RestMessageExchangeNode extends MessageExchangeNode {
	public RestMessageExchangeNode(MessageExchange exchange, RestResourceCoverage coverage, OperationTestStep testStep) {
		super(exchange, coverage, testStep);
	}

	/**
	 * Holds a single coverage value, fixed at construction; nothing here computes or changes it.
	 */
	public static class ParameterNode {
		private final Coverage coverage;

		public ParameterNode(Coverage coverage) {
			this.coverage = coverage;
		}

		public Coverage getCoverage() {
			return coverage;
		}
	}
}
