// Stand-in for the platform's action that saves a project.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class SaveProjectAction extends AbstractSoapUIAction<Project> {
    public SaveProjectAction() {
        super("Save Project", "Saves this project");
    }

    public void perform(Project project, Object param) {
        try {
            project.save();
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }
}
