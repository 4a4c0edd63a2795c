/*
 * Supplies the desktop and overview panels for REST virtual services. The desktop panel goes
 * through the shared build path in the base class, and the overview is a property table bound to
 * the given model item.
 */
package com.welvitro.servicev.builder.virt;

import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.ready.virt.rest.RESTMockServicePro;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Inject;
import com.welvitro.servicev.engine.impl.soapui.SoapUIVirtFactory;
import com.welvitro.servicev.view.SvpViewFactory;

import java.awt.Component;

/**
 * The annotation ties this builder to RESTMockServicePro model items, matching the generic type
 * given to the base class.
 */
@PluginPanelBuilder(targetModelItem = RESTMockServicePro.class)
public class RestVirtPanelBuilder extends VirtPanelBuilder<RESTMockServicePro> {

    /**
     * Both factories are injected and passed up unchanged, and the base class keeps them for
     * doBuild.
     */
    @Inject
    public RestVirtPanelBuilder(SvpViewFactory viewFactory, SoapUIVirtFactory modelItemFactory) {
        super(viewFactory, modelItemFactory);
    }

    @Override
    public DesktopPanel buildDesktopPanel(RESTMockServicePro modelItem) {
        return doBuild(modelItem);
    }

    @Override
    public Component buildOverviewPanel(RESTMockServicePro modelItem) {
        // Rows are declared first and the model item is attached afterwards; each row pairs a
        // caption with the property key read from that item.
        final JPropertiesTable<RESTMockServicePro> table = new JPropertiesTable<RESTMockServicePro>("REST Virt Properties");
        table.addProperty("Name", "name", true);
        table.addProperty("Description", "description", true);
        table.addProperty("Path", "path", false);
        table.addProperty("Port", "port", false);

        table.setPropertyObject(modelItem);
        return table;
    }
}
