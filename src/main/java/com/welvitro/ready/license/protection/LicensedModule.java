/*
 * Each constant carries its license file name, and a file name maps back to its module by a linear
 * search over all constants.
 */
package com.welvitro.ready.license.protection;

/**
 * The separately licensed parts of the program, each with its own license file.
 */
public enum LicensedModule {
    SoapUIPro("soapui-pro.key"), ServiceV("servicev.key"), LOAD("loadui.key"), SECURITY("secure.key");

    private final String licenseFileName;

    LicensedModule(String licenseFileName) {
        this.licenseFileName = licenseFileName;
    }

    public String getLicenseFileName() {
        return licenseFileName;
    }

    /**
     * Returns every constant, in declaration order.
     */
    public static LicensedModule[] getReadyApiLicensedModules() {
        return values();
    }

    public static LicensedModule getLicensedModuleForLicenseFile(String fileName) {
        for (LicensedModule module : values()) {
            if (module.licenseFileName.equals(fileName)) {
                return module;
            }
        }
        // An unmatched or null file name gives null.
        return null;
    }
}
