package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.model.project.Project;

/**
 * A named set of per-service endpoints and property values a project can switch to.
 */
public interface Environment {
    String getName();

    void setName(String name);

    Project getProject();

    void setProject(Project project);

    Service addNewService(String name, ServiceConfig.Type.Enum type);

    void removeService(Service service);

    Property addNewProperty(String name, String value);

    void removeProperty(Property property);

    void changePropertyName(String oldName, String newName);

    void moveProperty(String name, int index);

    void release();
}
