package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockOperationDesktopPanel;

/**
 * Mock operation panel built by ProWsdlMockOperationPanelBuilder; it shows the base panel.
 */
public class ProWsdlMockOperationDesktopPanel extends WsdlMockOperationDesktopPanel
{
	public ProWsdlMockOperationDesktopPanel( WsdlMockOperation mockOperation )
	{
		super( mockOperation );
	}
}
