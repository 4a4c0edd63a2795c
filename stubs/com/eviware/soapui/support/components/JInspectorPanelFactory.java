// Stand-in for the platform's inspector panel factory; the class it builds can be swapped.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

public class JInspectorPanelFactory {
    public static Class<? extends JInspectorPanel> inspectorPanelClass = JInspectorPanelImpl.class;

    public static JInspectorPanel build(JComponent contentComponent) {
        try {
            return inspectorPanelClass.getConstructor(JComponent.class).newInstance(contentComponent);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot build inspector panel " + inspectorPanelClass.getName(), e);
        }
    }
}
