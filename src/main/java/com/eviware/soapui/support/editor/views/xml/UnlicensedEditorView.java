/*
 * A view that only shows a centred button bound to the shared licence-entry action. The given view
 * id is passed as both the first and the third constructor argument.
 */
package com.eviware.soapui.support.editor.views.xml;

import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Placeholder for a view that needs a licence: it only offers to enter one.
 */
public class UnlicensedEditorView extends AbstractXmlEditorView<XmlDocument>
{
	private final JPanel panel = new JPanel( new GridBagLayout() );

	public UnlicensedEditorView( String viewId, XmlEditor<XmlDocument> editor )
	{
		super( viewId, editor, viewId );
		panel.add( new JButton( EnterMissingLicenseAction.getInstance() ) );
	}

	public JComponent getComponent()
	{
		return panel;
	}

	/**
	 * Nothing to update, because the view shows nothing from the document.
	 */
	@Override
	protected void documentUpdated()
	{
	}
}
