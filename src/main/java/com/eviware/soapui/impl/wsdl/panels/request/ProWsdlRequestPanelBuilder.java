/*
 * Supplies the desktop panel for a WsdlRequest: hasDesktopPanel reports true unconditionally and
 * buildDesktopPanel constructs a fresh WsdlRequestDesktopPanel for each request passed in.
 */
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds the desktop panel of an operation's SOAP request.
 */
public class ProWsdlRequestPanelBuilder extends EmptyPanelBuilder<WsdlRequest> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(WsdlRequest modelItem) {
        return new WsdlRequestDesktopPanel(modelItem);
    }
}
