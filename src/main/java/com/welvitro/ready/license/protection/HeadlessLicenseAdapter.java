/*
 * Handles licensing callbacks for one licensed module, keeping the shared LicenseState current and
 * posting messages on the core event bus. When a license becomes available it turns silent
 * activation on for every type except standard. On an OK license it stores a converted license in
 * the state and refreshes the expiry information. Lock loss, lock revocation and expiry post a
 * LicenseLostMessage naming the module and the reason, and every override except an
 * early-returning revocation then calls the base handler.
 */
package com.welvitro.ready.license.protection;

import com.jp.protection.gui.dialogs.pro.DefaultLicenseHostIssueResolver;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseAdapter;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseReader;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseState;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.util.LicenseUtil;

public class HeadlessLicenseAdapter extends LicenseAdapter {

    // user licensing model value of floating licenses
    private static final int FLOATING_LICENSING_MODEL = 4;

    private ProtectionLauncherAdapter protectionLauncherAdapter;
    private final LicenseState licenseState;
    private final LicensedModule licensedModule;


    public HeadlessLicenseAdapter(ProtectionLauncherAdapter protectionLauncherAdapter,
                                  LicenseState licenseState, LicensedModule licensedModule) {
        this.protectionLauncherAdapter = protectionLauncherAdapter;
        this.licenseState = licenseState;
        this.licensedModule = licensedModule;
    }

    @Override
    public void licenseAvailable(LicenseReader reader, String errorReason) {
        // Lowercased before comparing, so "Standard" matches the enum name; a missing property
        // yields an empty string, which counts as non-standard and enables silent activation.
        String licenseType = reader.getLicense().getProperty("LicenseType", "").toLowerCase();
        if (licenseType.equals(ProtectionLicenseType.standard.name())) {
            applySilentActivation(false);
        } else {
            applySilentActivation(true);
        }
        super.licenseAvailable(reader, errorReason);
    }

    @Override
    public void licenseNotLocked(LicenseHost host, final License allowedLicense, String errorReason) {

        // Only floating licenses, licensing model 4, post a loss message here; other licenses go
        // straight to the base handler.
        if (allowedLicense.getUserLicensingModel() == FLOATING_LICENSING_MODEL) {
            ReadyApiCoreModule.getEventBus().postAsync(new LicenseLostMessage(licensedModule.name(), LicenseLostMessage.Reason.LicenseNotLocked));
        }
        super.licenseNotLocked(host, allowedLicense, errorReason);
    }

    @Override
    public void licenseOk(LicenseHost host, License allowedLicense) {
        com.smardec.license4j.License lic = LicenseUtil.initOldStyleLicense(allowedLicense);
        // Stored first so that licenseState already holds this license when it and its data are
        // passed to expirationInfo.
        licenseState.setSoapUILicense(lic);
        LicenseUtil.expirationInfo(licenseState, licensedModule, licenseState.getLicenseData());
        // Floating licenses also announce the update, so listeners learn the license is usable
        // again.
        if (allowedLicense.getUserLicensingModel() == FLOATING_LICENSING_MODEL) {
            ReadyApiCoreModule.getEventBus().postAsync(new LicenseUpdatedMessage(licensedModule.name()));
        }
        super.licenseOk(host, allowedLicense);
    }

    @Override
    public void licenseLockRevoked(LicenseHost host, License failedLicense, String errorReason) {

        // Before the license has been checked, a revoked lock posts nothing and also skips the
        // base handler.
        if (!licenseState.isChecked()) {
            return;
        }
        ReadyApiCoreModule.getEventBus().postAsync(new LicenseLostMessage(licensedModule.name(), LicenseLostMessage.Reason.LicenseLockRevoked));
        super.licenseLockRevoked(host, failedLicense, errorReason);
    }

    @Override
    public void licenseExpired(LicenseHost host, License allowedLicense) {
        ReadyApiCoreModule.getEventBus().postAsync(new LicenseLostMessage(licensedModule.name(), LicenseLostMessage.Reason.LicenseExpired));
        // Records in the shared state the type of the license that expired.
        licenseState.setExpiredLicenseType(LicenseUtil.extractLicenseType(allowedLicense));
        super.licenseExpired(host, allowedLicense);
    }

    @Override
    public void licenseLockExpired(LicenseHost host, License allowedLicense, String errorReason) {
        ReadyApiCoreModule.getEventBus().postAsync(new LicenseLostMessage(licensedModule.name(), LicenseLostMessage.Reason.LicenseLockExpired));
        super.licenseLockExpired(host, allowedLicense, errorReason);
    }

    /**
     * Does nothing when the host has no issue resolver; otherwise the resolver must be a
     * DefaultLicenseHostIssueResolver, or the cast throws ClassCastException.
     */
    private void applySilentActivation(boolean silent) {
        if (protectionLauncherAdapter.getLicenseHost().getIssueResolver() == null) {
            return;
        }
        ((DefaultLicenseHostIssueResolver) protectionLauncherAdapter.getLicenseHost().getIssueResolver()).setSilentActivation(silent);
    }
}
