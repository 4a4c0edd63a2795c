package com.eviware.soapui.impl.coverage;

/**
 * A node of the coverage tree that knows its own children.
 */
public interface CoverageTreeNode {
	int getChildCount();

	Object getChildAt(int index);

	void release();
}
