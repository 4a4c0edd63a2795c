package com.eviware.soapui.support.components;

import javax.swing.JComponent;

/**
 * The inspector panel used once the Pro core has started; it opens with the first inspector
 * selected.
 */
public class JInspectorPanelImplPro extends JInspectorPanelImpl
{
	public JInspectorPanelImplPro( JComponent contentComponent )
	{
		super( contentComponent );
	}

	@Override
	public <T extends Inspector> T addInspector( T inspector )
	{
		super.addInspector( inspector );
		if( getInspectors().size() == 1 )
			activate( inspector );
		return inspector;
	}
}
