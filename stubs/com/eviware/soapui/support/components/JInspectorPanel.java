// Stand-in for the platform's inspector panel: a content component with inspectors below it.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

public interface JInspectorPanel {
    <T extends Inspector> T addInspector(T inspector);

    void activate(Inspector inspector);

    void setDefaultDividerLocation(float location);

    JComponent getComponent();

    void release();
}
