package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

/**
 * Adds up the counts of the coverages given to it; null adds nothing.
 */
public class CoverageSum extends CoverageImpl {
	public CoverageSum(ModelItem modelItem, Type type) {
		super(modelItem, type, 0, 0);
	}

	public void add(Coverage coverage) {
		if (coverage != null) {
			covered += coverage.getCovered();
			total += coverage.getTotal();
		}
	}
}
