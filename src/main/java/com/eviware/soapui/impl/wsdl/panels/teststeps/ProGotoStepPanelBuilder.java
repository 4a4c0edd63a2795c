/*
 * Builds a new ProGotoStepDesktopPanel for the given WsdlGotoTestStep, so the goto editor gets the
 * XPath selection button.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProGotoStepPanelBuilder extends GotoStepPanelBuilder
{
	public ProGotoStepPanelBuilder()
	{
	}

	public DesktopPanel buildDesktopPanel( WsdlGotoTestStep modelItem )
	{
		return new ProGotoStepDesktopPanel( modelItem );
	}
}
