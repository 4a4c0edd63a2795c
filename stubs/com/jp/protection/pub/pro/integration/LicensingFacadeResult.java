// Stand-in for the licence server's answer.
package com.jp.protection.pub.pro.integration;

public class LicensingFacadeResult {
    private final int result;
    private final byte[] licenseBytes;
    private final String message;

    public LicensingFacadeResult(int result, byte[] licenseBytes, String message) {
        this.result = result;
        this.licenseBytes = licenseBytes;
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public byte[] getLicenseBytes() {
        return licenseBytes;
    }

    public String getMessage() {
        return message;
    }
}
