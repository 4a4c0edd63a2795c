/*
 * Reports that data generator steps have a desktop panel and builds a DataGeneratorDesktopPanel
 * for them.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Opens WsdlDataGeneratorTestStep steps in a DataGeneratorDesktopPanel.
 */
public class DataGeneratorStepPanelBuilder extends EmptyPanelBuilder<WsdlDataGeneratorTestStep>
{
	public boolean hasDesktopPanel()
	{
		return true;
	}

	public DesktopPanel buildDesktopPanel( WsdlDataGeneratorTestStep testStep )
	{
		// Each call constructs a new panel for the given step; no instance is reused.
		return new DataGeneratorDesktopPanel( testStep );
	}
}
