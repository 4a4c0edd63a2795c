// Stand-in for the platform's workspace interface.
package com.eviware.soapui.model.workspace;

public interface Workspace {
    void save(boolean workspaceOnly);

    void addWorkspaceListener(WorkspaceListener listener);
}
