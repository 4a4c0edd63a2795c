/*
 * Desktop variant of the headless license initializer, covering every LicensedModule value. On top
 * of the headless bindings it adds the license manager action, the missing-license action and the
 * message handler.
 */
package com.welvitro.ready.license;

import com.google.inject.Binder;
import com.welvitro.ready.core.ScannableReadyApiModule;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.action.LicenseManagerAction;
import com.welvitro.ready.license.events.LicenseMessageHandler;
import com.welvitro.ready.license.headless.HeadlessLicenseInitializerModule;
import com.welvitro.ready.license.protection.LicensedModule;

public class LicenseInitializerModule extends HeadlessLicenseInitializerModule implements ScannableReadyApiModule {
    public LicenseInitializerModule() {
        super(LicensedModule.values());
    }

    @Override
    public String getName() {
        return "License Module";
    }

    @Override
    protected void configureModule(Binder binder, boolean initializeInHeadlessMode) {
        // The incoming flag is ignored and false is always passed, so the parent configures
        // non-headless mode whatever the caller asks.
        super.configureModule(binder, false);
        binder.bind(LicenseManagerAction.class).asEagerSingleton();
        EnterMissingLicenseAction enterMissingLicenseAction = new EnterMissingLicenseAction();
        // One pre-built instance is bound, so every injection point receives this same object.
        binder.bind(EnterMissingLicenseAction.class).toInstance(enterMissingLicenseAction);
        binder.bind(LicenseMessageHandler.class).asEagerSingleton();
    }
}
