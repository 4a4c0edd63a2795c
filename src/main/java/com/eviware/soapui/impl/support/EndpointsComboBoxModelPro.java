/*
 * Lists the endpoints a test request can be sent to, for an endpoint combo box. refresh() reads
 * the endpoints of the request's interface and, when the project's active environment defines one
 * for that service, replaces them with that single endpoint. The selection is not kept here: it
 * reads and writes the request's own endpoint, so the shown value can be one that is not in the
 * list. Listeners are told the whole list changed after every refresh and selection.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.Service;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Endpoint choices of a test request: the endpoints of its interface, and in environment mode the
 * endpoint that the active environment defines for the interface.
 */
public class EndpointsComboBoxModelPro extends AbstractListModel implements ComboBoxModel {
    /**
     * The request whose operation supplies the list and whose endpoint is the selection.
     */
    private final AbstractHttpRequest<?> request;
    private String[] endpoints = new String[0];

    public EndpointsComboBoxModelPro(AbstractHttpRequest<?> request) {
        this.request = request;
        refresh();
    }

    /**
     * Rebuilds the list. When an environment is active and defines an endpoint for the interface,
     * the request is switched to that endpoint.
     */
    public void refresh() {
        // With no operation there is no interface, so the list is empty and no environment lookup
        // is made.
        AbstractInterface<?> iface = request.getOperation() == null ? null
                : (AbstractInterface<?>) request.getOperation().getInterface();
        endpoints = iface == null ? new String[0] : iface.getEndpoints();

        String environmentEndpoint = iface == null ? null : getEnvironmentEndpoint(iface);
        // Without an environment endpoint the interface endpoints stay as the list and the
        // request's endpoint is left unchanged.
        if (environmentEndpoint != null) {
            endpoints = new String[] { environmentEndpoint };
            request.setEndpoint(environmentEndpoint);
        }
        // An index range of -1, -1 tells listeners the whole contents changed.
        fireContentsChanged(this, -1, -1);
    }

    /**
     * Returns null unless the project is a WsdlProjectPro in environment mode with an
     * EnvironmentImpl active and that environment has a service with the interface's name and an
     * endpoint.
     */
    private String getEnvironmentEndpoint(AbstractInterface<?> iface) {
        if (!(iface.getProject() instanceof WsdlProjectPro)) {
            return null;
        }
        WsdlProjectPro project = (WsdlProjectPro) iface.getProject();
        if (!project.isEnvironmentMode() || !(project.getActiveEnvironment() instanceof EnvironmentImpl)) {
            return null;
        }
        EnvironmentImpl environment = (EnvironmentImpl) project.getActiveEnvironment();
        // A RestService is looked up among the environment's REST services by name and any other
        // interface among its SOAP services.
        Service service = iface instanceof RestService ? environment.getRestServiceByName(iface.getName())
                : environment.getSoapServiceByName(iface.getName());
        return service == null || service.getEndpoint() == null ? null : service.getEndpoint().getConfig()
                .getStringValue();
    }

    public int getSize() {
        return endpoints.length;
    }

    public Object getElementAt(int index) {
        return endpoints[index];
    }

    public Object getSelectedItem() {
        return request.getEndpoint();
    }

    public void setSelectedItem(Object item) {
        // A null item clears the request's endpoint and anything else is stored through
        // toString().
        request.setEndpoint(item == null ? null : item.toString());
        fireContentsChanged(this, -1, -1);
    }
}
