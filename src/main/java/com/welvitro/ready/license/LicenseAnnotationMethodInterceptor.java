/*
 * Lets an intercepted method run only when at least one module listed in its RequiresLicense
 * annotation has a valid license. Otherwise it can show an error and offer a license-entry dialog,
 * then checks again. If the second check also fails, it returns null without calling the method.
 * Each module's license is looked up through the injected factory.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class LicenseAnnotationMethodInterceptor implements MethodInterceptor {

    private LicenseManagerServiceFactory licenseServiceFactory;

    @Inject
    public void setLicenseServiceFactory(LicenseManagerServiceFactory licenseServiceFactory) {
        this.licenseServiceFactory = licenseServiceFactory;
    }

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // The intercepted method must carry RequiresLicense, because the result is used below
        // without a null check.
        RequiresLicense annotation = invocation.getMethod().getAnnotation(RequiresLicense.class);
        if (!validLicenseExists(annotation)) {
            if (annotation.showMessageIfValidLicenseMissing()) {
                UISupport.showErrorMessage("No valid license available to use this feature!!");
            }
            // The dialog opens only when promptForValidLicense is set. The call goes ahead only if
            // the dialog returns true and the second license check then passes.
            if (annotation.promptForValidLicense() && EnterMissingLicenseAction.perform()) {
                if (validLicenseExists(annotation)) {
                    return invocation.proceed();
                }
            }
            return null;
        } else {
            return invocation.proceed();
        }
    }

    /**
     * Stops at the first valid module; an empty validModules array yields false, so the call is
     * blocked.
     */
    protected boolean validLicenseExists(RequiresLicense requiresLicense) {
        boolean validLicensePresent = false;

        LicensedModule[] validLicensedModules = requiresLicense.validModules();
        for (LicensedModule module : validLicensedModules) {
            if (isValidLicenseAvailableForModule(module)) {
                validLicensePresent = true;
                break;
            }
        }
        return validLicensePresent;
    }

    /**
     * Needs setLicenseServiceFactory to have been injected first.
     */
    public boolean isValidLicenseAvailableForModule(LicensedModule licensedModule) {
        final LicenseManagerService licenseService = licenseServiceFactory.getLicenseManagerServiceForModule(licensedModule);
        return licenseService.isLicenseValid();
    }
}
