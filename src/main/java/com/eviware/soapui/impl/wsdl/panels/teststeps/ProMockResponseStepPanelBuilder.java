/*
 * Overrides the base builder so each WsdlMockResponseTestStep opens in a new
 * ProWsdlMockResponseStepDesktopPanel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProMockResponseStepPanelBuilder extends MockResponseStepPanelBuilder
{

	@Override
	public DesktopPanel buildDesktopPanel( WsdlMockResponseTestStep modelItem )
	{
		return new ProWsdlMockResponseStepDesktopPanel( modelItem );
	}
}
