// Stand-in for the licensing library's empty license listener.
package com.jp.protection.pub;

public class LicenseAdapter implements LicenseListener {
    public void licenseAvailable(LicenseReader reader, String errorReason) {
    }

    public void licenseNotLocked(LicenseHost host, License allowedLicense, String errorReason) {
    }

    public void licenseOk(LicenseHost host, License allowedLicense) {
    }

    public void licenseLockRevoked(LicenseHost host, License failedLicense, String errorReason) {
    }

    public void licenseExpired(LicenseHost host, License allowedLicense) {
    }

    public void licenseLockExpired(LicenseHost host, License allowedLicense, String errorReason) {
    }
}
