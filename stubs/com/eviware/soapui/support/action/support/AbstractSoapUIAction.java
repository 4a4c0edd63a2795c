// Stand-in for the platform's base action: a Swing action that performs on a target with a parameter.
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.support.action.SoapUIAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class AbstractSoapUIAction<T> extends AbstractAction implements SoapUIAction<T> {
    protected AbstractSoapUIAction(String name, String description) {
        super(name);
        putValue(Action.SHORT_DESCRIPTION, description);
    }

    public String getId() {
        return getClass().getSimpleName();
    }

    public String getName() {
        return (String) getValue(Action.NAME);
    }

    public String getDescription() {
        return (String) getValue(Action.SHORT_DESCRIPTION);
    }

    public abstract void perform(T target, Object param);

    public void actionPerformed(ActionEvent e) {
        perform(null, null);
    }
}
