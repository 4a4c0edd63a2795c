/*
 * Tells the desktop that Pro projects have a desktop panel, and builds a
 * ProWsdlProjectDesktopPanel for a given project when asked.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds ProWsdlProjectDesktopPanel panels for Pro projects.
 */
public class ProWsdlProjectPanelBuilder extends EmptyPanelBuilder<WsdlProjectPro>
{
	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public DesktopPanel buildDesktopPanel( WsdlProjectPro project )
	{
		return new ProWsdlProjectDesktopPanel( project );
	}
}
