// Stand-in for the platform's Swing action with a name, tooltip and icon that passes its target to actionPerformed.
package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractSwingAction<T> extends AbstractAction {
    public AbstractSwingAction(String name, String description, String iconPath) {
        super(name);
        putValue(SHORT_DESCRIPTION, description);
        putValue(SMALL_ICON, UISupport.createImageIcon(iconPath));
    }

    public void actionPerformed(ActionEvent e) {
        actionPerformed(e, null);
    }

    public abstract void actionPerformed(ActionEvent e, T target);
}
