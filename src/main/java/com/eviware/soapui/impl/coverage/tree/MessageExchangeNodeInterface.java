/*
 * Tree node view of a recorded exchange, giving access to the exchange and to its messages by
 * index.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.model.iface.MessageExchange;

public interface MessageExchangeNodeInterface extends CoverageTreeNode {
	MessageExchange getMessageExchange();

	MessageExchangeMessage getMessageAt(int index);
}
