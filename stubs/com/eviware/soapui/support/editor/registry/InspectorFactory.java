// Stand-in for the platform's editor inspector factory: names the inspector it builds.
package com.eviware.soapui.support.editor.registry;

public interface InspectorFactory {
    String getInspectorId();
}
