/*
 * Asks on the console whether to install a license, reads a file path, and installs licenses from
 * that file after the injected validators have checked them. It reports success only when the
 * requested module is among the modules installed from the file. A declined prompt, an I/O failure
 * or a rejected license gives false, the last two after an error log.
 */
package com.welvitro.ready.license.headless;

import com.google.inject.Inject;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.CommandLineUtils;
import com.welvitro.ready.license.util.LicenseFileUtil;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installs a module's license from a file named on the console.
 */
public class HeadlessLicenseInstaller {
    private static Logger logger = LoggerFactory.getLogger(HeadlessLicenseInstaller.class);
    @Inject
    private Set<LicenseInstallationValidator> validators;

    public boolean installLicense(LicensedModule module) {
        if (!CommandLineUtils.userConfirmsToYesNoPrompt("No valid " + module.name() + " license found.",
                "Do you want to install a license file?")) {
            return false;
        }
        try {
            File file = new File(CommandLineUtils.readLine("License file: "));
            // The file may name licenses for other modules, but only this module's presence in the
            // returned collection counts as success.
            return LicenseFileUtil.validateAndInstallLicensesFromFile(file, validators, module).contains(module);
        } catch (IOException | InvalidLicenseException e) {
            logger.error("Failed to install license: {}", e.getMessage());
            return false;
        }
    }
}
