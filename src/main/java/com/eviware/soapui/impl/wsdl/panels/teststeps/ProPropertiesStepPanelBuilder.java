/*
 * Builds a new ProPropertiesStepDesktopPanel for the given WsdlPropertiesTestStep on every call to
 * buildDesktopPanel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProPropertiesStepPanelBuilder extends PropertiesStepPanelBuilder
{
	public DesktopPanel buildDesktopPanel( WsdlPropertiesTestStep modelItem )
	{
		return new ProPropertiesStepDesktopPanel( modelItem );
	}
}
