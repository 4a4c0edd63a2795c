/*
 * Expects a list of licensed modules as the parameter, lets the user pick a .key file, and hands
 * both to installLicensesFromFile from the base class. The modules it returns are reported as
 * installed; an I/O or validation failure is shown as an error message.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Installs the license file the user picks for the modules passed as the parameter.
 */
public class UpdateLicenseAction extends AbstractLicenseUpdateAction {
    public UpdateLicenseAction() {
        super("Add/Update License", "Installs licenses from a license file");
    }

    @Override
    public void perform(Workspace target, Object param) {
        // Unchecked cast: a non-list parameter fails here, while a list of other element types
        // fails only when it is copied into the array below.
        List<LicensedModule> modules = (List<LicensedModule>) param;
        File file = UISupport.getFileDialogs().open(this, "Select license file", ".key", "License files (*.key)", null);
        // A null file means nothing was chosen, so nothing is installed.
        if (file == null) {
            return;
        }
        try {
            Collection<LicensedModule> installed = installLicensesFromFile(file, modules.toArray(new LicensedModule[modules.size()]));
            UISupport.showInfoMessage("Installed licenses for " + installed);
        } catch (IOException | InvalidLicenseException e) {
            UISupport.showErrorMessage("Failed to install license: " + e.getMessage());
        }
    }
}
