/*
 * Creates a ProWsdlTestCaseDesktopPanel for each WsdlTestCasePro and passes every panel the
 * licence manager factory this builder received through dependency injection.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

/**
 * Builds ProWsdlTestCaseDesktopPanel panels for Pro test cases, handing on the injected licence
 * manager factory.
 */
public class ProWsdlTestCasePanelBuilder extends EmptyPanelBuilder<WsdlTestCasePro>
{
	/**
	 * Set once by the injected constructor and handed to every panel this builder creates.
	 */
	private final LicenseManagerServiceFactory licenseManagerFactory;

	@Inject
	public ProWsdlTestCasePanelBuilder( LicenseManagerServiceFactory licenseManagerFactory )
	{
		this.licenseManagerFactory = licenseManagerFactory;
	}

	@Override
	public boolean hasDesktopPanel()
	{
		return true;
	}

	@Override
	public DesktopPanel buildDesktopPanel( WsdlTestCasePro testCase )
	{
		// A new panel is constructed on every call; nothing is cached between calls.
		return new ProWsdlTestCaseDesktopPanel( testCase, licenseManagerFactory );
	}
}
