// Stand-in for the platform's workspace listener.
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.project.Project;

public interface WorkspaceListener {
    void projectAdded(Project project);

    void projectRemoved(Project project);

    void workspaceSwitched(Workspace workspace);
}
