// Stand-in for the platform's panel builder of SOAP mock operations.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class WsdlMockOperationPanelBuilder extends EmptyPanelBuilder<WsdlMockOperation> {
    public boolean hasDesktopPanel() {
        return true;
    }

    public DesktopPanel buildDesktopPanel(WsdlMockOperation mockOperation) {
        return new WsdlMockOperationDesktopPanel(mockOperation);
    }
}
