/*
 * Tree table model of a project coverage that finds an assertion's tree path and must be released.
 */
package com.eviware.soapui.impl.coverage.tree;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableModel;

public interface ProjectCoverageTreeTableModel extends TreeTableModel {
	TreePath getPathOfAssertion(AssertionNode assertionNode);

	void release();
}
