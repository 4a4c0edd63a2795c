/*
 * Only licenses flagged Renewal are checked, and the module's license manager service decides
 * through canRenew. The factory is set by field injection, so the validator must be built by the
 * injector for it to be present.
 */
package com.welvitro.ready.license.validation;

import com.google.inject.Inject;
import com.jp.protection.pub.License;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

/**
 * A renewal license extends an installed license and cannot stand alone.
 */
public class RenewalLicenseValidator implements LicenseInstallationValidator {
    @Inject
    private LicenseManagerServiceFactory licenseManagerServiceFactory;

    @Override
    public void validate(License license, LicensedModule module) throws InvalidLicenseException {
        // parseBoolean accepts "true" in any letter case; a missing or other value means this is
        // not a renewal, and the service is not consulted.
        if (Boolean.parseBoolean(license.getProperty("Renewal", "false"))
                && !licenseManagerServiceFactory.getLicenseManagerServiceForModule(module).canRenew()) {
            throw new InvalidLicenseException("A renewal license needs an installed " + module.name() + " license.");
        }
    }
}
