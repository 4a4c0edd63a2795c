/*
 * Rejects a license whose end date has already passed at install time; a license with no end date
 * never fails this check.
 */
package com.welvitro.ready.license.validation;

import com.jp.protection.pub.License;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

import java.util.Date;

public class LicenseExpiredValidator implements LicenseInstallationValidator {
    @Override
    public void validate(License license, LicensedModule module) throws InvalidLicenseException {
        // The comparison is with the current time to the millisecond, so a license ending later
        // today still passes.
        if (license.getLicenseExpireDate() != null && license.getLicenseExpireDate().before(new Date())) {
            throw new InvalidLicenseException("The " + module.name() + " license has expired.");
        }
    }
}
