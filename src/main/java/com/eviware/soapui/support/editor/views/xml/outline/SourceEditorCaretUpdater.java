/*
 * Follows caret moves in the XML source view by selecting the matching node in the outline view.
 * On each move the caret becomes a one-based line and column, findNode walks the XML outline tree
 * for the last, deepest node starting at or before that position, and the outline view selects it.
 * JSON outlines, a missing model and an empty document are ignored.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * Keeps the outline's selection on the element whose start tag is the last one before the caret
 * in the source view.
 */
public class SourceEditorCaretUpdater implements CaretListener
{
	private final XmlSourceEditorView<?> sourceView;
	private final XmlOutlineEditorView outlineView;
	private final XmlEditor<?> editor;

	public SourceEditorCaretUpdater( XmlSourceEditorView<?> sourceView, XmlOutlineEditorView outlineView, XmlEditor<?> editor )
	{
		this.sourceView = sourceView;
		this.outlineView = outlineView;
		this.editor = editor;
	}

	public void caretUpdate( CaretEvent e )
	{
		// A JSON model or no model at all (getOutlineTreeModel gives null) fails the instanceof,
		// so only XML outlines are followed.
		if( !( outlineView.getOutlineTable().getOutlineTreeModel() instanceof XmlObjectTreeModel ) || editor.getDocument() == null )
			return;

		RSyntaxTextArea area = sourceView.getInputArea();
		// RSyntaxTextArea counts lines and offsets from zero; both are made one-based here before
		// being compared with the nodes' line and column.
		int line = area.getCaretLineNumber() + 1;
		int column = area.getCaretOffsetFromLineStart() + 1;
		XmlTreeNode node = findNode( ( ( XmlObjectTreeModel )outlineView.getOutlineTable().getOutlineTreeModel() ).getRootNode(),
				line, column );
		if( node != null )
			outlineView.selectNode( node );
	}

	private XmlTreeNode findNode( XmlTreeNode node, int line, int column )
	{
		if( node.getLine() < 0 || node.getLine() > line || ( node.getLine() == line && node.getColumn() > column ) )
			return null;
		XmlTreeNode found = node;
		for( XmlTreeNode child : node.getChildren() )
		{
			// A later matching child overwrites an earlier one, so the last child in document
			// order wins; children without a position are skipped.
			XmlTreeNode match = child.getLine() < 0 ? null : findNode( child, line, column );
			if( match != null )
				found = match;
		}
		return found;
	}
}
