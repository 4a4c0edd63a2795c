/*
 * Supplies the desktop panel for a REST request step: it always reports a panel and constructs a
 * fresh ProRestTestRequestDesktopPanel on each build.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds the Pro desktop panel of a REST request step.
 */
public class ProRestTestRequestStepPanelBuilder extends EmptyPanelBuilder<RestTestRequestStep> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(RestTestRequestStep modelItem) {
        // No panel is cached; every call creates a new one.
        return new ProRestTestRequestDesktopPanel(modelItem);
    }
}
