// Stand-in for the platform's empty workspace listener.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;

public class WorkspaceListenerAdapter implements WorkspaceListener {
    public void projectAdded(Project project) {
    }

    public void projectRemoved(Project project) {
    }

    public void workspaceSwitched(Workspace workspace) {
    }
}
