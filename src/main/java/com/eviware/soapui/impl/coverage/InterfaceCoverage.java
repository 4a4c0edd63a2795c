/*
 * Groups one coverage per operation under an interface node. Each operation coverage is kept in a
 * map for lookup and also added as a tree child, so the inherited sums run over them. reset and
 * configure are passed to every operation coverage in insertion order.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Coverage of an interface: one operation coverage per operation, in interface order.
 */
public abstract class InterfaceCoverage<T extends OperationCoverage> extends AbstractCoverage {
	private final Map<Operation, T> operations = new LinkedHashMap<Operation, T>();

	protected InterfaceCoverage(Interface iface) {
		super(iface, Type.INTERFACE);
	}

	/**
	 * Adding the same operation again replaces its map entry, but both coverages stay children, so
	 * the sums include both.
	 */
	protected void addOperation(Operation operation, T coverage) {
		operations.put(operation, coverage);
		add(coverage);
	}

	public Collection<T> getOperations() {
		return operations.values();
	}

	public T getOperationCoverage(Operation operation) {
		// Null when the operation was never added.
		return operations.get(operation);
	}

	public void reset() {
		for (T coverage : operations.values()) {
			coverage.reset();
		}
	}

	void configure(CoverageConfig config) throws Exception {
		for (T coverage : operations.values()) {
			coverage.configure(config);
		}
	}
}
