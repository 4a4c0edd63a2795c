package com.eviware.soapui;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.SoapUIAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Toolbar button action for a plugin action on the workspace; removeToolbarAction finds the
 * button again through getAction.
 */
public class PluginToolbarAction extends AbstractAction {
    private final SoapUIAction<Workspace> action;

    public PluginToolbarAction(SoapUIAction<Workspace> action) {
        super(action.getName());
        this.action = action;
        putValue(Action.SHORT_DESCRIPTION, action.getDescription());
    }

    public SoapUIAction<Workspace> getAction() {
        return action;
    }

    public void actionPerformed(ActionEvent e) {
        action.perform(SoapUI.getWorkspace(), null);
    }
}
