package com.eviware.soapui.impl.wsdl.panels.loadtest;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds the Pro load test panel, which adds the report parts to the base load test panel.
 */
public class ProWsdlLoadTestPanelBuilder extends EmptyPanelBuilder<WsdlLoadTest>
{
	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public DesktopPanel buildDesktopPanel( WsdlLoadTest loadTest )
	{
		return new ProWsdlLoadTestDesktopPanel( loadTest );
	}
}
