/*
 * Builds the coverage tree: each node wraps one model item and a coverage type and keeps an
 * ordered list of child nodes. By default a node reports covered and total counts summed
 * recursively over those children. Subclasses supply configure and may override the counts, and
 * release also walks down the tree.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * A coverage of a model item whose counts are, unless overridden, the sums over its child
 * coverages.
 */
public abstract class AbstractCoverage implements Coverage, CoverageTreeNode {
	private final ModelItem modelItem;
	private final Type type;
	private final List<AbstractCoverage> children = new ArrayList<AbstractCoverage>();

	protected AbstractCoverage(ModelItem modelItem, Type type) {
		this.modelItem = modelItem;
		this.type = type;
	}

	abstract void configure(CoverageConfig config) throws Exception;

	public void release() {
		for (AbstractCoverage child : children) {
			child.release();
		}
	}

	public ModelItem getModelItem() {
		return modelItem;
	}

	public Type getType() {
		return type;
	}

	public String getText() {
		return modelItem.getName();
	}

	public ImageIcon getIcon() {
		return modelItem.getIcon();
	}

	public int getChildCount() {
		return children.size();
	}

	public Object getChildAt(int index) {
		return children.get(index);
	}

	/**
	 * There is no duplicate check, so a child added twice is counted twice in the sums.
	 */
	public void add(AbstractCoverage child) {
		children.add(child);
	}

	public void remove(AbstractCoverage child) {
		children.remove(child);
	}

	public void removeAll() {
		children.clear();
	}

	/**
	 * Recursive sum: children reporting 3/5 and 2/4 give 5/9, and a node with no children reports
	 * 0/0.
	 */
	public int getCovered() {
		int result = 0;
		for (AbstractCoverage child : children) {
			result += child.getCovered();
		}
		return result;
	}

	public int getTotal() {
		int result = 0;
		for (AbstractCoverage child : children) {
			result += child.getTotal();
		}
		return result;
	}

	@Override
	public String toString() {
		return getText();
	}
}
