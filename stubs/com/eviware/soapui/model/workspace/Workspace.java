// Stand-in for the platform's workspace interface.
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.SoapUIException;

public interface Workspace {
    String getPath();

    Project importProject(String fileName) throws SoapUIException;

    Project createProject(String name);

    void save(boolean workspaceOnly);

    void addWorkspaceListener(WorkspaceListener listener);

    java.util.List<Project> getProjectList();

    Project getProjectByName(String name);
}
