/*
 * Reports that send mail steps have a desktop panel and builds a SendMailTestStepDesktopPanel for
 * each one.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Opens SendMailTestStep steps in a SendMailTestStepDesktopPanel.
 */
public class SendMailTestStepPanelBuilder extends EmptyPanelBuilder<SendMailTestStep>
{
	public boolean hasDesktopPanel()
	{
		return true;
	}

	public DesktopPanel buildDesktopPanel( SendMailTestStep testStep )
	{
		// Each call constructs a new panel for the given step.
		return new SendMailTestStepDesktopPanel( testStep );
	}
}
