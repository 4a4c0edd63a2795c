/*
 * Contract for a log of MessageExchange records that can be switched on and off, read by index or
 * as a list, cleared, and searched by received timestamp.
 */
package com.welvitro.servicev.core.engine;

import com.eviware.soapui.model.iface.MessageExchange;

import java.util.List;

public interface VirtTransactionLog {

	public abstract int getResultCount();

	public abstract MessageExchange getResultAt(int index);

	public abstract void clearResults();

	public abstract void setEnabled(boolean enabled);

	public abstract boolean isEnabled();

	public abstract List<MessageExchange> getTransactions();

	public abstract MessageExchange findMessageExchangeByTimestamp(long receivedTimestamp);

}
