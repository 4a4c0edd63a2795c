package com.eviware.soapui.support.editor.inspectors.support;

import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Base of inspectors that follow the nodes selected in an editor's outline view. When the
 * document changes, the shown node is gone, so the inspector is disabled until the next location.
 */
public abstract class AbstractXmlOutlineViewDependantInspector extends AbstractXmlInspector implements PropertyChangeListener
{
	protected XmlOutlineEditorView outlineView;

	protected AbstractXmlOutlineViewDependantInspector( String title, String description, XmlOutlineEditorView outlineView,
			String inspectorId )
	{
		super( title, description, true, inspectorId );
		this.outlineView = outlineView;
		outlineView.getDocument().addPropertyChangeListener( EditorDocument.DOCUMENT_PROPERTY, this );
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		setEnabled( false );
	}

	@Override
	public void release()
	{
		super.release();
		outlineView.getDocument().removePropertyChangeListener( EditorDocument.DOCUMENT_PROPERTY, this );
	}
}
