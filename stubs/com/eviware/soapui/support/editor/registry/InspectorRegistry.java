// Stand-in for the platform's registry of editor inspector factories, in tab order.
package com.eviware.soapui.support.editor.registry;

import java.util.ArrayList;
import java.util.List;

public class InspectorRegistry {
    private static final InspectorRegistry instance = new InspectorRegistry();
    private final List<InspectorFactory> factories = new ArrayList<InspectorFactory>();

    public static InspectorRegistry getInstance() {
        return instance;
    }

    public void addFactory(InspectorFactory factory) {
        factories.add(factory);
    }

    public List<InspectorFactory> getFactories() {
        return new ArrayList<InspectorFactory>(factories);
    }
}
