// Stand-in for the platform's workspace interface.
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.project.Project;

public interface Workspace {
    String getPath();

    Project importProject(String fileName);

    void save(boolean workspaceOnly);

    void addWorkspaceListener(WorkspaceListener listener);
}
