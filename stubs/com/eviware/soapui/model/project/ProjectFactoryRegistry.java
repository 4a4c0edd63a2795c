// Stand-in for the platform's registry of project factories by project type.
package com.eviware.soapui.model.project;

import java.util.HashMap;
import java.util.Map;

public class ProjectFactoryRegistry {
    private static final Map<String, ProjectFactory<?>> factories = new HashMap<String, ProjectFactory<?>>();

    public static void registrerProjectFactory(String projectType, ProjectFactory<?> factory) {
        factories.put(projectType, factory);
    }

    public static ProjectFactory<?> getProjectFactory(String projectType) {
        return factories.get(projectType);
    }
}
