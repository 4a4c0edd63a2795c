/*
 * Reads user, organization and license details from the features of a license4j License,
 * converting the stored strings into a date, a license type or a count on every call. The licensed
 * module is not read from the license; it is set separately, and until then getModuleName returns
 * null. The expiry and trial checks build on these same feature reads.
 */
package com.welvitro.ready.license;

import com.smardec.license4j.License;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.util.Date;

/**
 * An accepted license, read from the old-style license that LicenseUtil builds.
 */
public class LicenseData implements ModuleLicenseInfo {
    private final License license;
    private LicensedModule licensedModule;

    public LicenseData(License license) {
        this.license = license;
    }

    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    public void setLicensedModule(LicensedModule licensedModule) {
        this.licensedModule = licensedModule;
    }

    public String getName() {
        return license.getFeature(LicenseUtil.NAME);
    }

    public String getOrganization() {
        return license.getFeature(LicenseUtil.ORGANIZATION);
    }

    public String getEmail() {
        return license.getFeature(LicenseUtil.EMAIL);
    }

    public String getLicenseId() {
        return license.getFeature(LicenseUtil.LICENSE_ID);
    }

    public String getSalesForceId() {
        return license.getFeature(LicenseUtil.SALES_FORCE_ID);
    }

    public Date getExpirationDate() {
        // The feature holds epoch milliseconds as text, so "0" gives the epoch itself; a missing
        // feature means there is no expiration date.
        String time = license.getFeature(LicenseUtil.EXPIRATION_DATE);
        return time == null ? null : new Date(Long.parseLong(time));
    }

    public LicenseType getType() {
        // valueOf throws when the feature is missing or names no LicenseType constant.
        return LicenseType.valueOf(license.getFeature(LicenseUtil.TYPE));
    }

    public String getModuleName() {
        return licensedModule == null ? null : licensedModule.name();
    }

    public boolean isTrial() {
        return getType() == LicenseType.TRIAL;
    }

    public boolean isExpired() {
        Date expirationDate = getExpirationDate();
        // A license without an expiration date never counts as expired.
        return expirationDate != null && expirationDate.before(new Date());
    }

    public int getNumberOfAllowedRunningVirts() {
        String virts = license.getFeature(LicenseUtil.VIRTS);
        // A missing feature means zero allowed virts; a non-numeric value throws
        // NumberFormatException.
        return virts == null ? 0 : Integer.parseInt(virts);
    }
}
