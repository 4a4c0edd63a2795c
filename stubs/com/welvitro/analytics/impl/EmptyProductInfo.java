// Stand-in for the analytics library's product info with no values.
package com.welvitro.analytics.impl;

public class EmptyProductInfo {
    public String getVersion() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getLicenseId() {
        return null;
    }

    public String getLicenseType() {
        return null;
    }

    public boolean isLicenseExpired() {
        return false;
    }
}
