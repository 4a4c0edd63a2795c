/*
 * Reports that data sink steps have a desktop panel and builds a DataSinkDesktopPanel for them.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Opens WsdlDataSinkTestStep steps in a DataSinkDesktopPanel.
 */
public class DataSinkStepPanelBuilder extends EmptyPanelBuilder<WsdlDataSinkTestStep>
{
	public boolean hasDesktopPanel()
	{
		return true;
	}

	public DesktopPanel buildDesktopPanel( WsdlDataSinkTestStep testStep )
	{
		// Each call constructs a new panel for the given step.
		return new DataSinkDesktopPanel( testStep );
	}
}
