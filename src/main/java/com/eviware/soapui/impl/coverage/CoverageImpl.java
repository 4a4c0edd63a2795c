/*
 * Holds fixed counts for one model item and type. The copy constructor takes a snapshot of any
 * Coverage, and subclasses such as CoverageSum update the protected counts.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

/**
 * Fixed counts: a snapshot of another coverage, or an empty placeholder for a model item.
 */
public class CoverageImpl implements Coverage {
	private final ModelItem modelItem;
	private final Type type;
	protected int covered;
	protected int total;

	public CoverageImpl(ModelItem modelItem, Type type, int covered, int total) {
		this.modelItem = modelItem;
		this.type = type;
		this.covered = covered;
		this.total = total;
	}

	public CoverageImpl(Coverage coverage) {
		// A null coverage gives a null model item and type with 0/0.
		this(coverage == null ? null : coverage.getModelItem(), coverage == null ? null : coverage.getType(),
				coverage == null ? 0 : coverage.getCovered(), coverage == null ? 0 : coverage.getTotal());
	}

	public CoverageImpl(ModelItem modelItem) {
		this(modelItem, null, 0, 0);
	}

	public ModelItem getModelItem() {
		return modelItem;
	}

	public Type getType() {
		return type;
	}

	public int getCovered() {
		return covered;
	}

	public int getTotal() {
		return total;
	}

	@Override
	public String toString() {
		// Shows e.g. "3/4 (75%)". The percentage is truncated, so 1/3 gives 33%.
		return new FormatCoverage(this).coverageFraction();
	}
}
