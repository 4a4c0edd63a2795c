// Stand-in for the licensing library's license reader: it holds no verification keys, so no file ever reads as a license.
package com.jp.protection.pub;

public class LicenseReader {
    private final String licenseFile;

    public LicenseReader(String licenseFile) {
        this.licenseFile = licenseFile;
    }

    public String getLicenseFile() {
        return licenseFile;
    }

    public License getLicense() {
        return null;
    }
}
