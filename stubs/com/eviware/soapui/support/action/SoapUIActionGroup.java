// Stand-in for the platform's action group: the actions offered for a model item.
package com.eviware.soapui.support.action;

import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

public interface SoapUIActionGroup<T> {
    String getId();

    String getName();

    SoapUIActionMappingList<T> getActionMappings(T modelItem);

    void addMapping(SoapUIActionMapping<T> mapping);
}
