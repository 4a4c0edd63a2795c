/*
 * Reports that DataSource steps have a desktop panel and builds a DataSourceDesktopPanel for each
 * one.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Opens WsdlDataSourceTestStep steps in a DataSourceDesktopPanel.
 */
public class DataSourceStepPanelBuilder extends EmptyPanelBuilder<WsdlDataSourceTestStep>
{
	public boolean hasDesktopPanel()
	{
		return true;
	}

	public DesktopPanel buildDesktopPanel( WsdlDataSourceTestStep testStep )
	{
		// Each call constructs a new panel for the given step.
		return new DataSourceDesktopPanel( testStep );
	}
}
