/*
 * The license file must exist and the protection library must read it before any module is
 * considered. Each module is then handled in argument order: it runs every validator, and if none
 * throws it gets its own copy of the file under the module's license file name.
 */
package com.welvitro.ready.license.util;

import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseReader;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Installs a license file for modules once the protection library accepts it and every validator
 * passes.
 */
public class LicenseFileUtil {
    public static List<LicensedModule> validateAndInstallLicensesFromFile(File file, Set<LicenseInstallationValidator> validators,
                                                                          LicensedModule... modules) throws IOException, InvalidLicenseException {
        if (!file.exists()) {
            throw new IOException("License file " + file + " does not exist");
        }
        License license = new LicenseReader(file.getAbsolutePath()).getLicense();
        if (license == null) {
            throw new InvalidLicenseException(file.getName() + " is not a valid license file.");
        }
        List<LicensedModule> installed = new ArrayList<LicensedModule>();
        // A validation failure for one module ends the loop with that exception, and copies
        // already made for earlier modules stay in place.
        for (LicensedModule module : modules) {
            for (LicenseInstallationValidator validator : validators) {
                validator.validate(license, module);
            }
            // The copy overwrites any existing license file of that name in the license directory.
            FileUtils.copyFile(file, new File(LicenseUtil.getLicenseDirectory(), module.getLicenseFileName()));
            installed.add(module);
        }
        // Empty when no modules are passed; otherwise it holds every module passed, since any
        // failure throws instead of returning.
        return installed;
    }
}
