package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.ResultContainer;

/**
 * Coverage of one operation, fed with the exchanges that called it.
 */
public abstract class OperationCoverage extends AbstractCoverage {
	protected OperationCoverage(Operation operation) {
		super(operation, Type.OPERATION);
	}

	public abstract void accumulateMessage(MessageExchange exchange, CoverageConfig config) throws Exception;

	public abstract Coverage getCoverage(ResultContainer resultContainer, Type type);

	abstract void reset();

	/**
	 * Whether an exchange belongs to a result container: the exchange itself, or a step, case or
	 * suite among the owners of its model item. A null container holds every exchange.
	 */
	static boolean contains(ResultContainer resultContainer, MessageExchange exchange) {
		if (resultContainer == null || resultContainer == exchange) {
			return true;
		}
		for (ModelItem item = exchange == null ? null : exchange.getModelItem(); item != null; item = item.getParent()) {
			if (item == resultContainer) {
				return true;
			}
		}
		return false;
	}
}
