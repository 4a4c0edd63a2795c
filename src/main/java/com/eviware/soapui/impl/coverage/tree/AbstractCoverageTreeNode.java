package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageTreeNode;

/**
 * A tree node below the contract coverages whose coverage is computed on demand; a leaf unless
 * overridden.
 */
public abstract class AbstractCoverageTreeNode implements CoverageTreeNode {
	public abstract Coverage getCoverage();

	public int getChildCount() {
		return 0;
	}

	public Object getChildAt(int index) {
		return null;
	}

	public void release() {
	}
}
