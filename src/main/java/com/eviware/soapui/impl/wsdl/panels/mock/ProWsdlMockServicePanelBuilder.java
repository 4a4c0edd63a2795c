/*
 * Panel builder whose desktop panel for a WsdlMockService is the Pro mock service panel with
 * coverage and script expansion support.
 */
package com.eviware.soapui.impl.wsdl.panels.mock;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.ui.desktop.DesktopPanel;

@Deprecated
public class ProWsdlMockServicePanelBuilder extends WsdlMockServicePanelBuilder {
    @Override
    public DesktopPanel buildDesktopPanel(WsdlMockService mockService) {
        return new ProWsdlMockServiceDesktopPanel<WsdlMockService>(mockService);
    }
}
