/*
 * Reports that JDBC request steps have a desktop panel and builds a ProJdbcRequestDesktopPanel for
 * each one.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Opens ProJdbcRequestTestStep steps in a ProJdbcRequestDesktopPanel.
 */
public class ProJdbcRequestTestStepPanelBuilder extends EmptyPanelBuilder<ProJdbcRequestTestStep>
{
	public boolean hasDesktopPanel()
	{
		return true;
	}

	public DesktopPanel buildDesktopPanel( ProJdbcRequestTestStep testStep )
	{
		// Each call constructs a new panel for the given step.
		return new ProJdbcRequestDesktopPanel( testStep );
	}
}
