// Stand-in for the platform's project import method: a labelled action performed on the workspace.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

public interface ImportMethod {
    SoapUIAction<WorkspaceImpl> getImportAction();

    String getLabel();
}
