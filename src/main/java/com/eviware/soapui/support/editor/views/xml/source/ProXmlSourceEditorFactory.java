/*
 * Adds property-expansion insertion to the standard Source view by enhancing the view the parent
 * factory creates.
 */
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

/**
 * The "Source" view, with a popup for inserting property expansions of the edited item's scopes.
 */
public class ProXmlSourceEditorFactory extends XmlSourceEditorFactory
{
	@Override
	public EditorView<?> createRequestEditorView( Editor<?> editor, ModelItem modelItem )
	{
		EditorView<?> view = super.createRequestEditorView( editor, modelItem );
		// The popup is enabled only when the parent made a source view and there is a model item
		// to take the scopes from; otherwise the view is returned unchanged.
		if( view instanceof XmlSourceEditorView && modelItem != null )
			PropertyExpansionPopupListener.enable( ( ( XmlSourceEditorView<?> )view ).getInputArea(), modelItem );
		return view;
	}
}
