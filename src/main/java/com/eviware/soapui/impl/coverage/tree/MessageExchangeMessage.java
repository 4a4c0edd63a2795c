/*
 * Tree node for one side of a recorded exchange, used for WSDL and REST exchanges alike. Its
 * children are assertion nodes, built on the first child query and then cached. For WSDL
 * exchanges, coverage comes from the request or response part of the operation coverage. For REST
 * exchanges it comes from the resource coverage's per-method view, scored on this side's body.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.MessageCoverage;
import com.eviware.soapui.impl.coverage.RestResourceCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.ArrayList;
import java.util.List;

/**
 * The request or the response of a recorded exchange. The response holds the assertions of the
 * request that made the exchange.
 */
public class MessageExchangeMessage extends AbstractCoverageTreeNode {
	private final MessageExchangeNode node;
	private final boolean request;
	/**
	 * Null until first asked for, then fixed, so assertions added to the model item later do not
	 * appear here.
	 */
	private List<AssertionNode> assertions;

	MessageExchangeMessage(MessageExchangeNode node, boolean request) {
		this.node = node;
		this.request = request;
	}

	public MessageExchange getMessageExchange() {
		return node.getMessageExchange();
	}

	public boolean isRequest() {
		return request;
	}

	public List<AssertionNode> getTestAssertions() {
		if (assertions == null) {
			assertions = new ArrayList<AssertionNode>();
			// A model item that is not Assertable leaves the list empty, and the empty list is
			// still cached.
			if (!request && getMessageExchange().getModelItem() instanceof Assertable) {
				for (TestAssertion assertion : ((Assertable) getMessageExchange().getModelItem()).getAssertionList()) {
					assertions.add(new AssertionNode(this, assertion));
				}
			}
		}
		return assertions;
	}

	@Override
	public int getChildCount() {
		return getTestAssertions().size();
	}

	@Override
	public Object getChildAt(int index) {
		return getTestAssertions().get(index);
	}

	/**
	 * Null for REST exchanges.
	 */
	MessageCoverage getMessageCoverage() {
		// Decided by the type of the owning node's operation coverage, not by the exchange itself.
		if (node.getOperationCoverage() instanceof WsdlOperationCoverage) {
			WsdlOperationCoverage coverage = (WsdlOperationCoverage) node.getOperationCoverage();
			return request ? coverage.getRequestCoverage() : coverage.getResponseCoverage();
		}
		return null;
	}

	public Coverage getCoverage() {
		MessageCoverage coverage = getMessageCoverage();
		if (coverage != null) {
			return coverage.getCoverage(getMessageExchange());
		}
		Object item = getMessageExchange().getModelItem();
		// The REST path is taken only when both the coverage and the exchange's model item are
		// REST; an exchange whose model item is not a REST request gets null.
		if (node.getOperationCoverage() instanceof RestResourceCoverage && item instanceof RestRequestInterface) {
			return ((RestResourceCoverage) node.getOperationCoverage()).getMethod(
					((RestRequestInterface) item).getRestMethod()).getRepresentation(getMessageExchange(), request);
		}
		return null;
	}

	@Override
	public String toString() {
		return request ? "Request" : "Response";
	}
}
