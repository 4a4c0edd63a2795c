// Stand-in for the licensing library's license host: reads the license, has it activated and reports to the listener.
package com.jp.protection.pub;

import java.util.Date;

public class LicenseHost {
    private final LicenseReader licenseReader;
    private final LicenseListener licenseListener;
    private LicenseHostIssueResolver issueResolver;

    public LicenseHost(LicenseReader licenseReader, LicenseListener licenseListener) {
        this.licenseReader = licenseReader;
        this.licenseListener = licenseListener;
    }

    public LicenseReader getLicenseReader() {
        return licenseReader;
    }

    public License getLicense() {
        return licenseReader.getLicense();
    }

    public LicenseHostIssueResolver getIssueResolver() {
        return issueResolver;
    }

    public void setIssueResolver(LicenseHostIssueResolver issueResolver) {
        this.issueResolver = issueResolver;
    }

    public boolean checkLicense() {
        License license = getLicense();
        if (license == null) {
            return false;
        }
        licenseListener.licenseAvailable(licenseReader, null);
        if (license.getLicenseExpireDate() != null && license.getLicenseExpireDate().before(new Date())) {
            licenseListener.licenseExpired(this, license);
            return false;
        }
        if (issueResolver == null || !issueResolver.activateLicense(this, "License is not activated")) {
            licenseListener.licenseNotLocked(this, license, "License is not activated");
            return false;
        }
        licenseListener.licenseOk(this, license);
        return true;
    }
}
