// Stand-in for the platform's interface base: a service of a project with its operations and listeners.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractInterface<T extends InterfaceConfig> extends AbstractWsdlModelItem<T> implements Interface {
    private final WsdlProject project;
    private final List<InterfaceListener> listeners = new CopyOnWriteArrayList<InterfaceListener>();

    protected AbstractInterface(T config, WsdlProject project, String icon) {
        super(config, project, icon);
        this.project = project;
        if (config.getType() == null) {
            config.setType(getType());
        }
    }

    public WsdlProject getProject() {
        return project;
    }

    public String[] getEndpoints() {
        return getConfig().getEndpointList().toArray(new String[0]);
    }

    public void addEndpoint(String endpoint) {
        getConfig().addEndpoint(endpoint);
    }

    public abstract String getType();

    public abstract String getTechnicalId();

    public abstract String getDefinition();

    public abstract boolean isDefinitionShareble();

    /**
     * Always null in this stub; in SoapUI each concrete interface type supplies its own definition
     * context.
     */
    public AbstractDefinitionContext getDefinitionContext() {
        return null;
    }

    public void addInterfaceListener(InterfaceListener listener) {
        listeners.add(listener);
    }

    public void removeInterfaceListener(InterfaceListener listener) {
        listeners.remove(listener);
    }

    public void fireOperationAdded(Operation operation) {
        for (InterfaceListener listener : listeners) {
            listener.operationAdded(operation);
        }
    }
}
