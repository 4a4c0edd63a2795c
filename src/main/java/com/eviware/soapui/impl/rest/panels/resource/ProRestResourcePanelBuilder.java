/*
 * Registers REST resources as having a desktop panel, and answers each build call with a new
 * RestResourceDesktopPanel for the given resource.
 */
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds the desktop panel of a REST resource.
 */
public class ProRestResourcePanelBuilder extends EmptyPanelBuilder<RestResource> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(RestResource modelItem) {
        // Nothing is cached here, so two calls give two separate panels.
        return new RestResourceDesktopPanel(modelItem);
    }
}
