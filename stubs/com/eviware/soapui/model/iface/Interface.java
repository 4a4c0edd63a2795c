// Stand-in for the platform's service interface.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

import java.util.List;

public interface Interface extends ModelItem {
    String UPDATING_PROPERTY = "updating";

    Project getProject();

    String getInterfaceType();

    String[] getEndpoints();

    List<Operation> getOperationList();

    int getOperationCount();

    Operation getOperationAt(int index);

    Operation getOperationByName(String name);

    void addInterfaceListener(InterfaceListener listener);

    void removeInterfaceListener(InterfaceListener listener);
}
