// Stand-in for the platform's interface operation.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

public interface Operation extends ModelItem {
    Interface getInterface();
}
