/*
 * Overrides the base builder so each WsdlMockOperation opens in a new
 * ProWsdlMockOperationDesktopPanel rather than the panel the base builder returns.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockOperationPanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProWsdlMockOperationPanelBuilder extends WsdlMockOperationPanelBuilder
{
	@Override
	public DesktopPanel buildDesktopPanel( WsdlMockOperation mockOperation )
	{
		return new ProWsdlMockOperationDesktopPanel( mockOperation );
	}
}
