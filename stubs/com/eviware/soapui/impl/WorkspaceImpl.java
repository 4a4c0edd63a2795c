// Stand-in for the platform's workspace: the open projects.
package com.eviware.soapui.impl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceImpl implements Workspace {
    private final List<Project> projects = new ArrayList<Project>();

    public List<Project> getProjectList() {
        return projects;
    }

    public void save(boolean workspaceOnly) {
        if (workspaceOnly) {
            return;
        }
        for (Project project : projects) {
            try {
                project.save();
            } catch (Exception e) {
                SoapUI.logError(e, "Failed to save project " + project.getName());
            }
        }
    }
}
