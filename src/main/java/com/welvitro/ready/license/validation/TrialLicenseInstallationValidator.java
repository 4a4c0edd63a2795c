/*
 * Non-trial licenses always pass. A trial license fails when the user preferences, keyed by module
 * name, record a trial for the version now running.
 */
package com.welvitro.ready.license.validation;

import com.eviware.soapui.support.preferences.UserPreferences;
import com.jp.protection.pub.License;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

/**
 * A module gets one trial per version.
 */
public class TrialLicenseInstallationValidator implements LicenseInstallationValidator {
    @Override
    public void validate(License license, LicensedModule module) throws InvalidLicenseException {
        // equals is called on the version constant, so a module with no recorded trial version
        // never matches and passes.
        if (LicenseUtil.extractLicenseType(license) == LicenseType.TRIAL
                && ReadyApiCoreModule.READY_API_VERSION.equals(new UserPreferences().getTrialVersion(module.name()))) {
            throw new InvalidLicenseException("A trial license for " + module.name() + " has already been used in this version.");
        }
    }
}
