// Stand-in for the platform's workspace: the open projects and their listeners.
package com.eviware.soapui.impl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorkspaceImpl implements Workspace {
    private final List<Project> projects = new ArrayList<Project>();
    private final List<WorkspaceListener> listeners = new CopyOnWriteArrayList<WorkspaceListener>();

    private final String path;

    public WorkspaceImpl(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Project importProject(String fileName) {
        Project project = ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(fileName, this);
        projects.add(project);
        for (WorkspaceListener listener : listeners) {
            listener.projectAdded(project);
        }
        return project;
    }

    public List<Project> getProjectList() {
        return projects;
    }

    public void removeProject(Project project) {
        projects.remove(project);
        for (WorkspaceListener listener : listeners) {
            listener.projectRemoved(project);
        }
    }

    public void addWorkspaceListener(WorkspaceListener listener) {
        listeners.add(listener);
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
