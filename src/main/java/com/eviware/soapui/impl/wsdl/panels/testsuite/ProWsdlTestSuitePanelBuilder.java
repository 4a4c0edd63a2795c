/*
 * Reports that Pro test suites have a desktop panel and builds a new ProWsdlTestSuiteDesktopPanel
 * for the suite on each call.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds ProWsdlTestSuiteDesktopPanel panels for Pro test suites.
 */
public class ProWsdlTestSuitePanelBuilder extends EmptyPanelBuilder<WsdlTestSuitePro>
{
	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public DesktopPanel buildDesktopPanel( WsdlTestSuitePro testSuite )
	{
		// Each call creates a fresh panel; nothing is cached here.
		return new ProWsdlTestSuiteDesktopPanel( testSuite );
	}
}
