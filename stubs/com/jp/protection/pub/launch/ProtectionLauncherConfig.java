// Stand-in for the licensing library's launcher settings: license file, listener and licence server.
package com.jp.protection.pub.launch;

import com.jp.protection.pub.LicenseListener;

public class ProtectionLauncherConfig {
    private final String licenseFile;
    private final String licenseServer;
    private LicenseListener licenseListener;

    public ProtectionLauncherConfig(String licenseFile, String licenseServer) {
        this.licenseFile = licenseFile;
        this.licenseServer = licenseServer;
    }

    public String getLicenseFile() {
        return licenseFile;
    }

    public String getLicenseServer() {
        return licenseServer;
    }

    public LicenseListener getLicenseListener() {
        return licenseListener;
    }

    public void setLicenseListener(LicenseListener licenseListener) {
        this.licenseListener = licenseListener;
    }
}
