package com.eviware.soapui.support.editor.inspectors;

import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Placeholder for an inspector that needs a licence: it only offers to enter one.
 */
public class UnlicensedEditorInspector extends AbstractXmlInspector
{
	private final JPanel panel = new JPanel( new GridBagLayout() );

	public UnlicensedEditorInspector( String inspectorId )
	{
		super( inspectorId, "Requires a valid licence", true, inspectorId );
		panel.add( new JButton( EnterMissingLicenseAction.getInstance() ) );
	}

	public JComponent getComponent()
	{
		return panel;
	}
}
