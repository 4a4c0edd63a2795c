/*
 * Overrides the base builder so each PropertyTransfersTestStep opens in a new
 * ProPropertyTransfersDesktopPanel with path-selection buttons.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProPropertyTransfersTestStepPanelBuilder extends PropertyTransfersTestStepPanelBuilder
{
	@Override
	public DesktopPanel buildDesktopPanel( PropertyTransfersTestStep modelItem )
	{
		return new ProPropertyTransfersDesktopPanel( modelItem );
	}
}
