/*
 * The JSON outline's node contract: the value shown in the table cell, children by index and back
 * by index, and a tree path for selection.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.tree.TreePath;

/**
 * A node of the JSON outline.
 */
public interface JsonTreeNode extends OutlineTreeNode
{
	TreePath getTreePath();

	Object getValue();

	JsonTreeNode getChild( int index );

	int getChildCount();

	int getIndexOfChild( JsonTreeNode child );

	boolean isLeaf();
}
