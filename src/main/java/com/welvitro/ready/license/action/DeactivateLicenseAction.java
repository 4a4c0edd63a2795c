/*
 * Deactivates the licenses of the modules passed as the action parameter, once the user confirms.
 * It sets up the protection proxy and backs up the licenses. For each module whose license
 * qualifies, it asks that module's service to deactivate; on success it invalidates and deletes
 * the local license and posts a license-lost event asynchronously. A failed deactivation reverts
 * from the backup and stops. Finishing the loop clears the backup. The proxy is restored in a
 * finally block in every case.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;

import java.util.ArrayList;
import java.util.List;

@ActionConfiguration(targetType = Workspace.class)
public class DeactivateLicenseAction extends AbstractSoapUIAction<Workspace> {
    private BackupLicense backupLicense;
    private ProtectionProxyHandler protectionProxyHandler;
    private LicenseManagerServiceFactory licenseManagerServiceFactory;

    public DeactivateLicenseAction() {
        super("Deactivate Licenses", "Deactivate licenses so they can be used on another machine");
    }

    @Inject
    public void setBackupLicense(BackupLicense backupLicense) {
        this.backupLicense = backupLicense;
    }

    @Inject
    public void setProtectionProxyHandler(ProtectionProxyHandler protectionProxyHandler) {
        this.protectionProxyHandler = protectionProxyHandler;
    }

    @Inject
    public void setLicenseServiceFactory(LicenseManagerServiceFactory licenseServiceFactory) {
        this.licenseManagerServiceFactory = licenseServiceFactory;
    }

    @Override
    public void perform(Workspace target, Object param) {
        if (!UISupport.confirm("Please make sure you have exported the licenses first, if you want to use them on other computer.\n" +
                "Deactivation will delete the license key from local computer and will disable Pro features for applicable tools.\n" +
                "Proceed with deactivation?", "License deactivation")) {
            return;
        }
        // The cast to List is checked, so a param that is not a List throws ClassCastException
        // here, before the proxy is set up. Wrong element types surface only inside the loop.
        List<LicensedModule> moduleList = (List<LicensedModule>) param;
        try {
            protectionProxyHandler.setUpProxy();
            // The backup is taken before any module is changed, so that a later failure can call
            // revert.
            backupLicense.backup();
            Analytics.trackAction(ReadyApiActions.DEACTIVATE_LICENSE);
            boolean deactivated = false;
            // Collects the modules deactivated so far in this run. This list is handed to revert
            // if a later module fails.
            List<LicensedModule> deactivatedModules = new ArrayList<>();
            for (LicensedModule module : moduleList) {
                LicenseManagerService licenseManagerService = licenseManagerServiceFactory.getLicenseManagerServiceForModule(module);
                if (canDeactivateLicense(licenseManagerService)) {
                    int resultCode = licenseManagerService.deactivateLicense(UISupport.getMainFrame());
                    // result codes 0 and 1 mean the deactivation failed
                    if (resultCode != 0 && resultCode != 1) {
                        UISupport.showInfoMessage(module.name() + " license was deactivated successfully!");
                        deactivatedModules.add(module);
                        licenseManagerService.invalidateLicense();
                        licenseManagerService.deleteExistingLicense();
                        ReadyApiCoreModule.getEventBus().postAsync(new LicenseLostMessage(module.name(), LicenseLostMessage.Reason.LicenseDeactivated));
                        deactivated = true;
                    } else {
                        // Returning here skips clearBackUp, so the backup is not cleared on this
                        // path; the finally block still restores the proxy.
                        backupLicense.revert(deactivatedModules);
                        UISupport.showErrorMessage("Failed to deactivate " + module.name() + " license. License is still active!");
                        return;
                    }
                } else if (licenseManagerService.isLicensePresent()) {
                    UISupport.showInfoMessage(module.name() + ": Deactivation is not required for floating/inactive/expired/Trial licenses!. It will skipped.");
                }
            }
            // For example, if every listed module has a floating license, no deactivation runs,
            // deactivated stays false and this message is shown.
            if (!deactivated) {
                UISupport.showInfoMessage("No license was deactivated!");
            }
            backupLicense.clearBackUp();
        } finally {
            protectionProxyHandler.restore();
        }
    }

    /**
     * True only for a checked license that is neither trial nor floating. For example, a checked
     * trial license returns false, and the loop then skips that module.
     */
    public boolean canDeactivateLicense(LicenseManagerService licenseManagerService) {
        return licenseManagerService.isLicenseChecked()
                && !licenseManagerService.getLicenseData().isTrial()
                && !licenseManagerService.isFloatingLicense();
    }
}
