/*
 * Builder that makes security tests open in the extended desktop panel with reporting, scan
 * generation and clone-scans support.
 */
package com.eviware.soapui.security.panels;

import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProSecurityTestDesktopPanelBuilder<T extends SecurityTest> extends SecurityTestPanelBuilder<T> {
	@Override
	public DesktopPanel buildDesktopPanel(SecurityTest securityTest) {
		return new ProSecurityTestDesktopPanel(securityTest);
	}
}
