// Stand-in for the licensing library's launcher without a GUI; upgrade and deactivation are always refused.
package com.jp.protection.pub.launch;

import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseListener;
import com.jp.protection.pub.LicenseReader;

import java.awt.Component;

public class HeadlessProtectionLauncher {
    protected final LicenseReader fLicenseReader;
    protected final LicenseListener fLicenseListener;
    private LicenseHost licenseHost;

    public HeadlessProtectionLauncher(ProtectionLauncherConfig config) {
        fLicenseReader = new LicenseReader(config.getLicenseFile());
        fLicenseListener = config.getLicenseListener();
    }

    protected LicenseHost createLicenseHost() {
        return new LicenseHost(fLicenseReader, fLicenseListener);
    }

    public LicenseHost getLicenseHost() {
        if (licenseHost == null) {
            licenseHost = createLicenseHost();
        }
        return licenseHost;
    }

    public boolean checkLicense() {
        return getLicenseHost().checkLicense();
    }

    public boolean upgradeLicense(Component parentComponent) {
        return false;
    }

    public int deactivateLicense(Component parentComponent) {
        return getLicenseHost().getIssueResolver() != null
                && getLicenseHost().getIssueResolver().deactivateLicense(getLicenseHost(), null) ? 2 : 0;
    }
}
