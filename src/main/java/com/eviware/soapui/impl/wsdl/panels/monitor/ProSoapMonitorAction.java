/*
 * Subclass of the monitor action that builds the HTTP monitor desktop panel and keeps a reference
 * to the panel it made, so callers can reach it through getDesktopPanel.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.monitor.SoapMonitorAction;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProSoapMonitorAction extends SoapMonitorAction
{
	private ProSoapMonitorDesktopPanel desktopPanel;

	public ProSoapMonitorDesktopPanel getDesktopPanel()
	{
		return desktopPanel;
	}

	@Override
	protected DesktopPanel createDesktopPanel( WsdlProject project, int port, String url, String interfaces,
			boolean secure, String securityConf )
	{
		// The field is replaced on every call, so getDesktopPanel returns the most recently
		// created panel, or null until the first call.
		desktopPanel = new ProSoapMonitorDesktopPanel( project, port, url, interfaces, secure, securityConf );
		return desktopPanel;
	}
}
