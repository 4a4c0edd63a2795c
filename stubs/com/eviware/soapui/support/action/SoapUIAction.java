// Stand-in for the platform's action interface: an action performed on a target model item with a parameter.
package com.eviware.soapui.support.action;

public interface SoapUIAction<T> {
    String getId();

    String getName();

    String getDescription();

    boolean isEnabled();

    void perform(T target, Object param);
}
