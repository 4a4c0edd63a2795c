// Stand-in for the licensing library's activating license host.
package com.jp.protection.pub.pro;

import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseListener;
import com.jp.protection.pub.LicenseReader;

public class LicenseHostPro extends LicenseHost {
    public LicenseHostPro(LicenseReader licenseReader, LicenseListener licenseListener) {
        super(licenseReader, licenseListener);
    }

    public String getActivationKey() {
        return getLicense() == null ? null : getLicense().getProperty("ActivationKey", null);
    }

    public String deactivateLicense() {
        return getActivationKey();
    }
}
