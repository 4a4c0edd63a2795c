// Stand-in for the licensing library's license callbacks.
package com.jp.protection.pub;

public interface LicenseListener {
    void licenseAvailable(LicenseReader reader, String errorReason);

    void licenseNotLocked(LicenseHost host, License allowedLicense, String errorReason);

    void licenseOk(LicenseHost host, License allowedLicense);

    void licenseLockRevoked(LicenseHost host, License failedLicense, String errorReason);

    void licenseExpired(LicenseHost host, License allowedLicense);

    void licenseLockExpired(LicenseHost host, License allowedLicense, String errorReason);
}
