// Stand-in for the licensing library's interactive resolver; with no license server it activates and deactivates nothing.
package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostIssueResolver;

public class DefaultLicenseHostIssueResolver implements LicenseHostIssueResolver {
    private boolean silentActivation;

    public void setSilentActivation(boolean silentActivation) {
        this.silentActivation = silentActivation;
    }

    public boolean activateLicense(LicenseHost host, String reason) {
        return false;
    }

    public boolean deactivateLicense(LicenseHost host, String reason) {
        return false;
    }
}
