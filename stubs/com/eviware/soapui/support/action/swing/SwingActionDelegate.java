// Stand-in for the platform's Swing action that runs a registered action by id on a target.
package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SwingActionDelegate<T> extends AbstractAction {
    private final String actionId;
    private final T target;
    private final Object param;

    public SwingActionDelegate(String actionId, T target, Object param) {
        this.actionId = actionId;
        this.target = target;
        this.param = param;
        SoapUIAction<?> action = SoapUI.getActionRegistry().getAction(actionId);
        putValue(Action.NAME, action == null ? actionId : action.getName());
        putValue(Action.SHORT_DESCRIPTION, action == null ? null : action.getDescription());
    }

    public static <T> SwingActionDelegate<T> createDelegate(String actionId, T target) {
        return new SwingActionDelegate<T>(actionId, target, null);
    }

    public static <T> SwingActionDelegate<T> createDelegate(String actionId, T target, Object param, String iconPath) {
        SwingActionDelegate<T> delegate = new SwingActionDelegate<T>(actionId, target, param);
        delegate.putValue(Action.SMALL_ICON, UISupport.createImageIcon(iconPath));
        return delegate;
    }

    @SuppressWarnings("unchecked")
    public void actionPerformed(ActionEvent e) {
        SoapUIAction<T> action = (SoapUIAction<T>) SoapUI.getActionRegistry().getAction(actionId);
        if (action == null) {
            UISupport.showErrorMessage("Missing action [" + actionId + "]");
        } else {
            action.perform(target, param);
        }
    }
}
