/*
 * Checks that an injector built from the license initializer module treats an unreadable license
 * file as no license at all. Every Ready API module reports an invalid license, no module has a
 * valid one, and no floating license is in use. The test also expects an injector-built object's
 * license-annotated method to return null while its plain method still runs.
 */
package com.welvitro.ready.license;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LicenseInitializerModuleTest {
    private static File licenseDir;

    /**
     * Obtained from the injector rather than constructed, so that the license check on run is
     * applied; free is the control that must keep returning its value.
     */
    public static class ProFeature {
        @RequiresLicense(validModules = LicensedModule.SoapUIPro, showMessageIfValidLicenseMissing = false)
        public String run() {
            return "ran";
        }

        public String free() {
            return "ran";
        }
    }

    @BeforeClass
    public static void useTemporaryLicenseDirectory() throws Exception {
        licenseDir = Files.createTempDirectory("licenses").toFile();
        // Set once before the test builds its injector, so the only license file present is the
        // one the test writes into this empty directory.
        System.setProperty("readyapi.license.dir", licenseDir.getPath());
    }

    @Test
    public void injectorAnswersThatNoModuleIsLicensedAndSkipsLicensedMethods() throws Exception {
        // A license file the protection library cannot verify counts as no license.
        Files.write(new File(licenseDir, LicensedModule.LOAD.getLicenseFileName()).toPath(), "not a license".getBytes());
        Injector injector = Guice.createInjector(new LicenseInitializerModule());
        LicenseManagerServiceFactory factory = injector.getInstance(LicenseManagerServiceFactory.class);

        for (LicensedModule module : LicensedModule.getReadyApiLicensedModules()) {
            assertFalse(module.name(), factory.getLicenseManagerServiceForModule(module).isLicenseValid());
        }
        assertFalse(LicenseManagerServiceFactory.isValidLicensePresentForAtLeastOneModule(LicensedModule.values()));
        assertFalse(factory.isAtLeastOneFloatingLicenseInUse());

        ProFeature feature = injector.getInstance(ProFeature.class);
        assertNull(feature.run());
        assertEquals("ran", feature.free());
    }
}
