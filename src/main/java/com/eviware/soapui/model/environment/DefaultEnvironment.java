package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.model.project.Project;

/**
 * The active environment of a project that uses none: requests go to the requests' own endpoints
 * and properties keep the project's values, so it holds no services or properties of its own.
 */
public class DefaultEnvironment implements Environment {
    private static final DefaultEnvironment instance = new DefaultEnvironment();

    public static DefaultEnvironment getInstance() {
        return instance;
    }

    public String getName() {
        return "Default environment";
    }

    public void setName(String name) {
    }

    public Project getProject() {
        return null;
    }

    public void setProject(Project project) {
    }

    public Service addNewService(String name, ServiceConfig.Type.Enum type) {
        return null;
    }

    public void removeService(Service service) {
    }

    public Property addNewProperty(String name, String value) {
        return null;
    }

    public void removeProperty(Property property) {
    }

    public void changePropertyName(String oldName, String newName) {
    }

    public void moveProperty(String name, int index) {
    }

    public void release() {
    }
}
