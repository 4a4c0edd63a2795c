// Stand-in for the platform's action mapping: an action id looked up in the registry, with its own name and enabled state.
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;

public class DefaultActionMapping<T> implements SoapUIActionMapping<T> {
    private final SoapUIActionRegistry registry;
    private final String actionId;
    private final String name;
    private final String description;
    private final Object param;
    private boolean enabled = true;

    public DefaultActionMapping(SoapUIActionRegistry registry, String actionId, String name, String description, Object param) {
        this.registry = registry;
        this.actionId = actionId;
        this.name = name;
        this.description = description;
        this.param = param;
    }

    public String getActionId() {
        return actionId;
    }

    public String getName() {
        SoapUIAction<T> action = getAction();
        return name == null && action != null ? action.getName() : name;
    }

    public String getDescription() {
        SoapUIAction<T> action = getAction();
        return description == null && action != null ? action.getDescription() : description;
    }

    public Object getParam() {
        return param;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @SuppressWarnings("unchecked")
    public SoapUIAction<T> getAction() {
        return actionId == null ? null : (SoapUIAction<T>) registry.getAction(actionId);
    }
}
