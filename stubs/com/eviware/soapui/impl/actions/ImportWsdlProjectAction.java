// Stand-in for the platform's import-project action of a workspace.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.util.Collections;
import java.util.Map;

public abstract class ImportWsdlProjectAction extends AbstractSoapUIAction<Workspace> {
    protected static final Map<String, String> messages = Collections.singletonMap("prompt.title", "Select project to import");

    protected ImportWsdlProjectAction() {
        super("Import Project", "Imports an existing project into this workspace");
    }
}
