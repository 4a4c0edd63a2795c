/*
 * Reports that File Wait steps have a desktop panel and builds a FileWaitDesktopPanel for each
 * one.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Opens FileWaitTestStep steps in a FileWaitDesktopPanel.
 */
public class FileWaitStepPanelBuilder extends EmptyPanelBuilder<FileWaitTestStep>
{
	public boolean hasDesktopPanel()
	{
		return true;
	}

	public DesktopPanel buildDesktopPanel( FileWaitTestStep testStep )
	{
		// Each call constructs a new panel for the given step.
		return new FileWaitDesktopPanel( testStep );
	}
}
