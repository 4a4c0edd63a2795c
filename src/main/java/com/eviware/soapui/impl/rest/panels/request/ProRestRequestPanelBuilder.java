/*
 * Registers REST requests as having a desktop panel, and answers each build call with a new
 * RestRequestDesktopPanel for the given request.
 */
package com.eviware.soapui.impl.rest.panels.request;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds the desktop panel of a resource's REST request.
 */
public class ProRestRequestPanelBuilder extends EmptyPanelBuilder<RestRequest> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(RestRequest modelItem) {
        // Nothing is cached here, so two calls give two separate panels.
        return new RestRequestDesktopPanel(modelItem);
    }
}
