// Stand-in for the platform's base action group with an id and a name.
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;

public abstract class AbstractSoapUIActionGroup<T> implements SoapUIActionGroup<T> {
    private final String id;
    private final String name;
    protected final SoapUIActionMappingList<T> mappings = new SoapUIActionMappingList<T>();

    public AbstractSoapUIActionGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void addMapping(SoapUIActionMapping<T> mapping) {
        mappings.add(mapping);
    }
}
