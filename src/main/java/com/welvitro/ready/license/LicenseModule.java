/*
 * Private Guice module that builds the license parts for one LicensedModule: a new LicenseState,
 * the protection support and the service. Only the service is exposed, named after the module's
 * enum name. Because the module is private, each installed LicenseModule keeps its own state,
 * module and support bindings without clashing with the others.
 */
package com.welvitro.ready.license;

import com.google.inject.Key;
import com.google.inject.PrivateModule;
import com.google.inject.name.Names;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;

public class LicenseModule extends PrivateModule {

    private final boolean initializeInHeadlessMode;
    private final LicensedModule licensedModule;

    public LicenseModule(boolean initializeInHeadlessMode, LicensedModule module) {
        this.initializeInHeadlessMode = initializeInHeadlessMode;
        this.licensedModule = module;
    }

    @Override
    protected void configure() {
        // One state object is handed to both the support and the service, so both see the same
        // license results.
        final LicenseState licenseState = new LicenseState();
        bind(LicenseState.class).toInstance(licenseState);
        bind(LicensedModule.class).toInstance(this.licensedModule);
        final SoapuiProtectionSupport protection = new SoapuiProtectionSupport(licenseState, licensedModule, initializeInHeadlessMode);
        bind(SoapuiProtectionSupport.class).toInstance(protection);
        // Built with new and bound with toInstance, so Guice fills its setter injections when the
        // injector is created; ProtectionLicense and HeadlessLicenseInstaller must be injectable
        // from this private environment.
        final LicenseManagerServiceImpl licenseManagerService = new LicenseManagerServiceImpl(licenseState, this.licensedModule);
        bind(LicenseManagerService.class).annotatedWith(Names.named(this.licensedModule.name())).toInstance
                (licenseManagerService);
        // The exposed key must match the key LicenseManagerServiceFactory builds for its lookup.
        expose(Key.get(LicenseManagerService.class, Names.named(this.licensedModule.name())));
    }
}
