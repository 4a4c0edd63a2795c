/*
 * Fetches each module's LicenseManagerService from the Guice injector under a name key equal to
 * the module's enum name, the key LicenseModule exposes. The constructor stores the newest factory
 * in a static field so the static helpers can check licenses without injection. Those helpers
 * return false while no factory exists.
 */
package com.welvitro.ready.license;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

public class LicenseManagerServiceFactory {

    /**
     * The last constructed factory wins, and the static helpers use its injector.
     */
    private static LicenseManagerServiceFactory instance;

    @Inject
    private Injector injector;


    @SuppressWarnings("UnusedDeclaration")
    public LicenseManagerServiceFactory() {
        LicenseManagerServiceFactory.instance = this;
    }

    public LicenseManagerService getLicenseManagerServiceForModule(LicensedModule module) {
        // If no binding exists for this module's name, Guice's getInstance throws a configuration
        // error.
        Key<LicenseManagerService> key = Key.get(LicenseManagerService.class, Names.named(module.name()));
        return injector.getInstance(key);
    }

    /**
     * Returns on the first valid module, so with (A, B), where A is invalid and B valid, it checks
     * A, then B, and returns true. Empty varargs give false.
     */
    public static boolean isValidLicensePresentForAtLeastOneModule(LicensedModule... modules){
        if (instance == null) {
            return false;
        }
        for (LicensedModule module : modules) {
            final LicenseManagerService licensingService = instance.getLicenseManagerServiceForModule(module);
            if (licensingService.isLicenseValid()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAtLeastOneFloatingLicenseInUse() {
        for (LicensedModule module : LicensedModule.getReadyApiLicensedModules()) {
            final LicenseManagerService licensingService = getLicenseManagerServiceForModule(module);
            // isFloatingLicense is true only for a valid license, so an invalid floating one does
            // not count.
            if (licensingService.isFloatingLicense()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNonTrialValidLicensePresentForAtLeastOneModule(LicensedModule... modules){
        if (instance == null) {
            return false;
        }
        for (LicensedModule module : modules) {
            final LicenseManagerService licensingService = instance.getLicenseManagerServiceForModule(module);
            // Valid trial licenses are skipped; only a valid non-trial license returns true.
            if (licensingService.isLicenseValid() && !licensingService.getLicenseData().isTrial()) {
                return true;
            }
        }
        return false;
    }
}
