// Stand-in for the platform's mapping of an action into an action group (a null action id is a separator).
package com.eviware.soapui.support.action;

public interface SoapUIActionMapping<T> {
    String getActionId();

    String getName();

    String getDescription();

    Object getParam();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    SoapUIAction<T> getAction();
}
