// Stand-in for the platform's list of action mappings.
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.support.action.SoapUIActionMapping;

import java.util.ArrayList;
import java.util.Collection;

public class SoapUIActionMappingList<T> extends ArrayList<SoapUIActionMapping<T>> {
    public SoapUIActionMappingList() {
    }

    public SoapUIActionMappingList(Collection<SoapUIActionMapping<T>> mappings) {
        super(mappings);
    }

    public SoapUIActionMapping<T> getMapping(String actionId) {
        for (SoapUIActionMapping<T> mapping : this) {
            if (actionId.equals(mapping.getActionId())) {
                return mapping;
            }
        }
        return null;
    }
}
