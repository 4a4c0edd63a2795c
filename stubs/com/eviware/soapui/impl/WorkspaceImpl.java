// Stand-in for the platform's workspace: the open projects, their listeners and the workspace file listing project paths.
package com.eviware.soapui.impl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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
        return project.isOpen() ? addProject(project) : project;
    }

    public Project createProject(String name) {
        Project project = ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(null, this);
        ((WsdlProject) project).setName(name);
        return addProject(project);
    }

    private Project addProject(Project project) {
        projects.add(project);
        for (WorkspaceListener listener : listeners) {
            listener.projectAdded(project);
        }
        return project;
    }

    public void loadWorkspace() {
        if (path == null || !new File(path).exists()) {
            return;
        }
        try {
            // The parser here is not namespace-aware and matches the bare tag "project", so a
            // workspace file written by the platform, whose elements carry the con: prefix, yields
            // no projects.
            NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getElementsByTagName("project");
            for (int i = 0; i < entries.getLength(); i++) {
                String projectPath = entries.item(i).getTextContent();
                if (new File(projectPath).exists()) {
                    importProject(projectPath);
                } else {
                    SoapUI.log.warn("Project file [" + projectPath + "] of the workspace is missing");
                }
            }
        } catch (Exception e) {
            SoapUI.logError(e, "Failed to load workspace " + path);
        }
    }

    public void saveWorkspace() throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // Elements are written without the con: prefix and namespace that the platform's workspace
        // files use.
        Element root = document.createElement("soapui-workspace");
        document.appendChild(root);
        for (Project project : projects) {
            if (project.getPath() != null) {
                Element entry = document.createElement("project");
                entry.setAttribute("name", project.getName());
                entry.setTextContent(new File(project.getPath()).getAbsolutePath());
                root.appendChild(entry);
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(new File(path)));
    }

    public List<Project> getProjectList() {
        return projects;
    }

    public Project getProjectByName(String name) {
        return com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem.getWsdlModelItemByName(projects, name);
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
        if (!workspaceOnly) {
            for (Project project : projects) {
                try {
                    project.save();
                } catch (Exception e) {
                    SoapUI.logError(e, "Failed to save project " + project.getName());
                }
            }
        }
        if (path != null) {
            try {
                saveWorkspace();
            } catch (Exception e) {
                SoapUI.logError(e, "Failed to save workspace " + path);
            }
        }
    }
}
