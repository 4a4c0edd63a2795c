/*
 * Keeps one WsdlProjectRequirements per project in a lazily created shared instance, building each
 * holder on first request. On first creation, if a workspace exists, the instance registers as a
 * workspace listener. Removing a project or switching workspaces then drops cached entries, and
 * the next request builds them anew from the project's config.
 */
package com.eviware.soapui.impl.wsdl.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.HashMap;
import java.util.Map;

public class RequirementsManager extends WorkspaceListenerAdapter {
    private static RequirementsManager instance;
    private Map<Project, WsdlProjectRequirements> requirementsByProject = new HashMap<Project, WsdlProjectRequirements>();

    @Override
    public void projectRemoved(Project project) {
        requirementsByProject.remove(project);
    }

    @Override
    public void workspaceSwitched(Workspace workspace) {
        requirementsByProject.clear();
    }

    public static WsdlProjectRequirements getRequirements(WsdlProject project) {
        return getInstance().getProjectRequirements(project);
    }

    /**
     * A project maps to the same holder on every call until projectRemoved or workspaceSwitched
     * evicts it.
     */
    private WsdlProjectRequirements getProjectRequirements(WsdlProject project) {
        if (!requirementsByProject.containsKey(project)) {
            requirementsByProject.put(project, new WsdlProjectRequirements(project));
        }
        return requirementsByProject.get(project);
    }

    private static RequirementsManager getInstance() {
        if (instance == null) {
            instance = new RequirementsManager();
            if (SoapUI.getWorkspace() != null)
                SoapUI.getWorkspace().addWorkspaceListener(instance);
        }

        return instance;
    }
}
