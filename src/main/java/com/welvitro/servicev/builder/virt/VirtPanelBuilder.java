/*
 * Base for panel builders of virtual mock services: it holds the view and model-item factories and
 * turns a mock service into a desktop panel in two steps, so subclasses only pick the target type
 * and the overview contents.
 */
package com.welvitro.servicev.builder.virt;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.ready.virt.SvpMockService;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.servicev.engine.impl.soapui.SoapUIVirtFactory;
import com.welvitro.servicev.model.virt.LocalVirtItem;
import com.welvitro.servicev.view.SvpViewFactory;

public abstract class VirtPanelBuilder<T extends SvpMockService> extends EmptyPanelBuilder<T>{

    protected final SvpViewFactory viewFactory;
    protected final SoapUIVirtFactory modelItemFactory;

    protected VirtPanelBuilder(final SvpViewFactory viewFactory,
                            final SoapUIVirtFactory modelItemFactory) {
        this.viewFactory = viewFactory;
        this.modelItemFactory = modelItemFactory;
    }

    /**
     * Both panel checks return true, so every subclass must supply a desktop panel and an overview
     * panel.
     */
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

    /**
     * The model factory first maps the mock service to a LocalVirtItem, and the view factory
     * receives that item, not the raw service.
     */
    protected DesktopPanel doBuild(SvpMockService soapUIMockService) {
        final LocalVirtItem localVirtItem = modelItemFactory.getLocalVirtItem(soapUIMockService);
        return viewFactory.createLocalVirtDesktopPanel(localVirtItem);
    }
}
