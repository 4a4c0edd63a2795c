// Stand-in for the platform's inspector: a titled component shown in an inspector panel.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

public interface Inspector {
    String getTitle();

    String getDescription();

    JComponent getComponent();

    void release();
}
