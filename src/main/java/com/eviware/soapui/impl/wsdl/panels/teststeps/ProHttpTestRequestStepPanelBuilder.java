/*
 * Supplies the desktop panel for an HTTP request step: it always reports a panel and constructs a
 * fresh ProHttpTestRequestDesktopPanel on each build.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds the Pro desktop panel of an HTTP request step.
 */
public class ProHttpTestRequestStepPanelBuilder extends EmptyPanelBuilder<HttpTestRequestStep> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(HttpTestRequestStep modelItem) {
        // No panel is cached; every call creates a new one.
        return new ProHttpTestRequestDesktopPanel(modelItem);
    }
}
