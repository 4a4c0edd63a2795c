/*
 * Reports that property wait steps have a desktop panel and builds a
 * PropertyWaitTestStepDesktopPanel for each one.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Opens PropertyWaitTestStep steps in a PropertyWaitTestStepDesktopPanel.
 */
public class PropertyWaitTestStepPanelBuilder extends EmptyPanelBuilder<PropertyWaitTestStep>
{
	public boolean hasDesktopPanel()
	{
		return true;
	}

	public DesktopPanel buildDesktopPanel( PropertyWaitTestStep testStep )
	{
		// Each call constructs a new panel for the given step.
		return new PropertyWaitTestStepDesktopPanel( testStep );
	}
}
