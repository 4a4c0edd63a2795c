/*
 * Holds one module's license outcome: setSoapUILicense wraps an accepted license,
 * invalidateLicense drops it, and isChecked reports whether one is held, so "checked" means a
 * license was accepted and is still held. Its other fields record the protection license file
 * path, the type of a license found expired, and whether the expired-license popup was already
 * shown.
 */
package com.welvitro.ready.license;

/**
 * The license state of one licensed module. License data is present only after the protection
 * layer accepted the module's license.
 */
public class LicenseState {
    private String protectionLicenseFilePath;
    private LicenseType expiredLicenseType;
    private LicenseData licenseData;
    private boolean expiredLicensePopupShown;

    public String getProtectionLicenseFilePath() {
        return protectionLicenseFilePath;
    }

    public void setProtectionLicenseFilePath(String protectionLicenseFilePath) {
        this.protectionLicenseFilePath = protectionLicenseFilePath;
    }

    public LicenseType getExpiredLicenseType() {
        return expiredLicenseType;
    }

    public void setExpiredLicenseType(LicenseType expiredLicenseType) {
        this.expiredLicenseType = expiredLicenseType;
    }

    public void setSoapUILicense(com.smardec.license4j.License license) {
        // Passing null clears the held license just as invalidateLicense does.
        licenseData = license == null ? null : new LicenseData(license);
    }

    public LicenseData getLicenseData() {
        return licenseData;
    }

    public boolean isChecked() {
        return licenseData != null;
    }

    public void invalidateLicense() {
        licenseData = null;
    }

    public boolean isExpiredLicensePopupShown() {
        return expiredLicensePopupShown;
    }

    public void setExpiredLicensePopupShown(boolean expiredLicensePopupShown) {
        this.expiredLicensePopupShown = expiredLicensePopupShown;
    }
}
