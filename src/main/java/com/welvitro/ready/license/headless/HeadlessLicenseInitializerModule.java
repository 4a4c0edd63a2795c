/*
 * Guice module that wires licensing for a headless run and can serve both as a normal module and
 * as a Governator bootstrap module; both entry points call configureModule with production mode
 * on. It installs the core module, one LicenseModule per licensed module given, and the protection
 * proxy handler and license manager factory as eager singletons. It also attaches an interceptor
 * to every method annotated with RequiresLicense and binds three installation validators plus the
 * license checker.
 */
package com.welvitro.ready.license.headless;

import com.google.inject.AbstractModule;
import com.google.inject.Binder;
import com.google.inject.matcher.Matchers;
import com.google.inject.multibindings.Multibinder;
import com.netflix.governator.guice.BootstrapBinder;
import com.netflix.governator.guice.BootstrapModule;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.LicenseChecker;
import com.welvitro.ready.license.LicenseCheckerImpl;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.LicenseModule;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;
import com.welvitro.ready.license.validation.LicenseExpiredValidator;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;
import com.welvitro.ready.license.validation.RenewalLicenseValidator;
import com.welvitro.ready.license.validation.TrialLicenseInstallationValidator;

public class HeadlessLicenseInitializerModule extends AbstractModule implements BootstrapModule {

    /**
     * Null when the constructor receives a null array, in which case no LicenseModule is
     * installed; an empty varargs call has the same effect.
     */
    private LicensedModule[] licensedModules;

    public HeadlessLicenseInitializerModule(
            LicensedModule... modules) {
        this.licensedModules = modules;
    }

    @Override
    public void configure(BootstrapBinder binder) {
        configureModule(binder, true);
    }

    @Override
    protected void configure() {
        configureModule(binder(), true);
    }

    /**
     * The production flag is forwarded to every LicenseModule, so an override can change it for
     * all modules at once.
     */
    protected void configureModule(Binder binder, boolean isProduction) {
        binder.install(new ReadyApiCoreModule());
        binder.bind(ProtectionProxyHandler.class).asEagerSingleton();
        if (licensedModules != null) {
            for (LicensedModule module : licensedModules) {
                binder.install(new LicenseModule(isProduction, module));
            }
        }
        binder.bind(LicenseManagerServiceFactory.class).asEagerSingleton();
        // The interceptor is created by hand rather than by Guice, so requestInjection is needed
        // to have its members injected once the injector is built.
        final LicenseAnnotationMethodInterceptor interceptor = new LicenseAnnotationMethodInterceptor();
        binder.requestInjection(interceptor);
        binder.bindInterceptor(Matchers.any(),
                Matchers.annotatedWith(RequiresLicense.class), interceptor
        );

        // Multibinder merges these bindings into one injectable Set of validators, to which other
        // modules can add their own.
        Multibinder<LicenseInstallationValidator> installationValidator = Multibinder.newSetBinder(binder, LicenseInstallationValidator.class);
        installationValidator.addBinding().to(TrialLicenseInstallationValidator.class);
        installationValidator.addBinding().to(RenewalLicenseValidator.class);
        installationValidator.addBinding().to(LicenseExpiredValidator.class);
        binder.bind(LicenseChecker.class).to(LicenseCheckerImpl.class);
    }
}
