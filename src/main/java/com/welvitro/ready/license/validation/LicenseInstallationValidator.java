package com.welvitro.ready.license.validation;

import com.jp.protection.pub.License;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

/**
 * A rule a license must pass before it is installed for a module.
 */
public interface LicenseInstallationValidator {
    void validate(License license, LicensedModule module) throws InvalidLicenseException;
}
