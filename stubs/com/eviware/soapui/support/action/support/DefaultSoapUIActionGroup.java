// Stand-in for the platform's action group that offers its configured mappings for every model item.
package com.eviware.soapui.support.action.support;

public class DefaultSoapUIActionGroup<T> extends AbstractSoapUIActionGroup<T> {
    public DefaultSoapUIActionGroup(String id, String name) {
        super(id, name);
    }

    public SoapUIActionMappingList<T> getActionMappings(T modelItem) {
        return mappings;
    }
}
