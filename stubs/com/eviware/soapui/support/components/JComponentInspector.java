// Stand-in for the platform's inspector around any component.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

public class JComponentInspector<T extends JComponent> extends BasicInspector {
    private final T component;

    public JComponentInspector(T component, String title, String description, boolean enabled) {
        super(title, description);
        this.component = component;
        component.setEnabled(enabled);
    }

    public T getComponent() {
        return component;
    }
}
