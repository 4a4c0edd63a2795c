/*
 * Handles startup when no valid license is found. It asks whether to install one, opens the
 * license manager, then checks again and shuts down if still no module is licensed. Declining,
 * failing the second check or any error all lead to saveProjectsAndExit, which can save settings
 * and the workspace before exiting with status 9. The check uses the factory's static instance, so
 * it reports false until a LicenseManagerServiceFactory has been constructed.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.SwingUtils;
import com.google.inject.Inject;
import com.welvitro.ready.license.action.LicenseManagerAction;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseBootstrap {

    private LicenseManagerAction licenseManagerAction;
    private static Logger logger = LoggerFactory.getLogger(LicenseBootstrap.class);

    @Inject
    public void setLicenseManagerAction(LicenseManagerAction licenseManagerAction) {
        this.licenseManagerAction = licenseManagerAction;
    }

    public boolean isValidLicenseAvailableForAtLeastOneModule() throws IOException, InvalidLicenseException {
        return LicenseManagerServiceFactory.isValidLicensePresentForAtLeastOneModule(LicensedModule.getReadyApiLicensedModules());
    }

    public void promptForLicenseAndExitIfNoLicenseProvided() {
        try {
            // The second check runs only when the user agreed to install and the manager dialog
            // has returned.
            if (promptToInstallLicense()) {
                exitIfNoValidLicense();
            }
        } catch (Throwable e) {
            logger.error("Failed to install license.", e);
            saveProjectsAndExit();
        }
    }

    void exitIfNoValidLicense() throws IOException, InvalidLicenseException {
        if (!isValidLicenseAvailableForAtLeastOneModule()) {
            saveProjectsAndExit();
        }
    }

    boolean promptToInstallLicense() {
        boolean doInstallLicense = UISupport.confirm("No valid license found. Do you want to install a license?",
                "No Valid License Found");

        if (doInstallLicense) {
            licenseManagerAction.perform(null, null);
        } else {
            // Declining goes straight to the save-and-exit prompt.
            saveProjectsAndExit();
        }
        return doInstallLicense;
    }

    private static void saveProjectsAndExit() {
        boolean saveProjects = UISupport.confirm("No valid license found, Ready! API will shut down.\n" +
                "Do you want to save all your projects?",
                "Save all your projects");
        if (saveProjects) {
            try {
                SoapUI.getSoapUICore().saveSettings();
                SoapUI.getWorkspace().save(false);
            } catch (Throwable e) {
                logger.error("Failed to save preferences/projects.", e);
            }
        }
        SwingUtils.exit(9);
    }

}
