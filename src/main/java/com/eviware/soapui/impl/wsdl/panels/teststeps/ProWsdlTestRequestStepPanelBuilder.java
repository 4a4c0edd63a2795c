/*
 * Supplies the desktop panel for a SOAP request step: it always reports a panel and constructs a
 * fresh ProWsdlTestRequestDesktopPanel on each build.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds the Pro desktop panel of a SOAP request step.
 */
public class ProWsdlTestRequestStepPanelBuilder extends EmptyPanelBuilder<WsdlTestRequestStep> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(WsdlTestRequestStep modelItem) {
        // No panel is cached; every call creates a new one.
        return new ProWsdlTestRequestDesktopPanel(modelItem);
    }
}
