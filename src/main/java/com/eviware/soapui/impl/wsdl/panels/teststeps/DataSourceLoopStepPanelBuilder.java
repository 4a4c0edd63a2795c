/*
 * Reports that DataSource loop steps have a desktop panel and builds a DataSourceLoopDesktopPanel
 * for each one.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Opens WsdlDataSourceLoopTestStep steps in a DataSourceLoopDesktopPanel.
 */
public class DataSourceLoopStepPanelBuilder extends EmptyPanelBuilder<WsdlDataSourceLoopTestStep>
{
	public boolean hasDesktopPanel()
	{
		return true;
	}

	public DesktopPanel buildDesktopPanel( WsdlDataSourceLoopTestStep testStep )
	{
		// Each call constructs a new panel for the given step.
		return new DataSourceLoopDesktopPanel( testStep );
	}
}
