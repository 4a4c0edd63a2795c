// Stand-in for the platform's registry of desktop kinds by id.
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.workspace.Workspace;

import java.util.LinkedHashMap;
import java.util.Map;

public class DesktopRegistry {
    private static final DesktopRegistry instance = new DesktopRegistry();
    private final Map<String, DesktopFactory> factories = new LinkedHashMap<String, DesktopFactory>();

    public static DesktopRegistry getInstance() {
        return instance;
    }

    public void addDesktop(String id, DesktopFactory factory) {
        factories.put(id, factory);
    }

    public SoapUIDesktop createDesktop(String id, Workspace workspace) {
        DesktopFactory factory = factories.containsKey(id) ? factories.get(id) : factories.get("Default");
        return factory.createDesktop(workspace);
    }
}
