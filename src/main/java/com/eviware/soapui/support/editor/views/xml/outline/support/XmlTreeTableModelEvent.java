package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * Tree model event that also names the changed column.
 */
public class XmlTreeTableModelEvent extends TreeModelEvent
{
	private final int column;

	public XmlTreeTableModelEvent( Object source, TreePath path, int column )
	{
		super( source, path );
		this.column = column;
	}

	public int getColumn()
	{
		return column;
	}
}
