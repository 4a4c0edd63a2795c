/*
 * Pairs a module's protection support with its license state: checkLicense runs the support's
 * check and then reads the shared state to record VALID or INVALID. The status stays NOT_CHECKED
 * until the first check.
 */
package com.welvitro.ready.license.protection;

import com.google.inject.Inject;
import com.jp.protection.pub.License;
import com.welvitro.ready.license.LicenseState;
import com.welvitro.ready.license.LicenseValidationStatus;

import java.util.Date;

/**
 * Checks one module's license through its protection support and keeps the outcome.
 */
public class ProtectionLicense {
    private final SoapuiProtectionSupport soapuiProtectionSupport;
    private final LicenseState licenseState;
    private LicenseValidationStatus licenseValidationStatus = LicenseValidationStatus.NOT_CHECKED;

    @Inject
    public ProtectionLicense(SoapuiProtectionSupport soapuiProtectionSupport, LicenseState licenseState) {
        this.soapuiProtectionSupport = soapuiProtectionSupport;
        this.licenseState = licenseState;
    }

    public SoapuiProtectionSupport getSoapuiProtectionSupport() {
        return soapuiProtectionSupport;
    }

    /**
     * True only for a readable license whose expire date has passed.
     */
    public boolean checkLicenseExpired() {
        License license = soapuiProtectionSupport.readLicense();
        return license != null && license.getLicenseExpireDate() != null && license.getLicenseExpireDate().before(new Date());
    }

    public void checkLicense(boolean checkOnline) {
        soapuiProtectionSupport.checkLicense();
        // The outcome depends only on whether the support's check left license data in the shared
        // LicenseState.
        licenseValidationStatus = licenseState.isChecked() ? LicenseValidationStatus.VALID : LicenseValidationStatus.INVALID;
    }

    public LicenseValidationStatus getLicenseValidationStatus() {
        return licenseValidationStatus;
    }
}
