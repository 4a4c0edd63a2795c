// Stand-in for the platform's panel builder of SOAP mock services.
package com.eviware.soapui.impl.wsdl.panels.mock;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class WsdlMockServicePanelBuilder extends EmptyPanelBuilder<WsdlMockService> {
    public boolean hasDesktopPanel() {
        return true;
    }

    public DesktopPanel buildDesktopPanel(WsdlMockService mockService) {
        return new WsdlMockServiceDesktopPanel<WsdlMockService>(mockService);
    }
}
