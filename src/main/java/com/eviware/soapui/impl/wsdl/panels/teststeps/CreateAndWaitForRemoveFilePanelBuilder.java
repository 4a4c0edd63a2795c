/*
 * Reports that CreateAndWaitForRemoveFileTestStep items have a desktop panel, and builds one for
 * each step on request.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Opens CreateAndWaitForRemoveFileTestStep steps in a CreateAndWaitForRemoveTestStepDesktopPanel.
 */
public class CreateAndWaitForRemoveFilePanelBuilder extends EmptyPanelBuilder<CreateAndWaitForRemoveFileTestStep>
{
	public boolean hasDesktopPanel()
	{
		return true;
	}

	public DesktopPanel buildDesktopPanel( CreateAndWaitForRemoveFileTestStep testStep )
	{
		// Each call constructs a new panel for the given step; no instance is reused.
		return new CreateAndWaitForRemoveTestStepDesktopPanel( testStep );
	}
}
