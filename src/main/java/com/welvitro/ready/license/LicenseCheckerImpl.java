/*
 * Singleton checker that reads ClassRequiresLicense from an object's runtime class. It decides
 * whether a license is needed and whether any listed module has a valid one, reusing the inherited
 * per-module lookup. It overrides invoke to return null without ever calling proceed.
 */
package com.welvitro.ready.license;

import com.google.inject.Singleton;
import com.welvitro.ready.license.annotation.ClassRequiresLicense;
import com.welvitro.ready.license.protection.LicensedModule;

import org.aopalliance.intercept.MethodInvocation;

@Singleton
public class LicenseCheckerImpl extends LicenseAnnotationMethodInterceptor implements
        LicenseChecker {

    @Override
    public boolean allowedToUse(Object object) {
        ClassRequiresLicense classRequiresLicense = object.getClass().getAnnotation(
                ClassRequiresLicense.class);

        // Classes without the annotation are always allowed.
        if (classRequiresLicense == null) {
            return true;
        }

        boolean validLicensePresent = false;

        LicensedModule[] validLicensedModules = classRequiresLicense.validModules();
        for (LicensedModule module : validLicensedModules) {
            if (isValidLicenseAvailableForModule(module)) {
                validLicensePresent = true;
                break;
            }
        }
        // An empty validModules array leaves this false, so the object is not allowed.
        return validLicensePresent;
    }

    @Override
    public boolean licenseNeededToUse(Object object) {
        ClassRequiresLicense classRequiresLicense = object.getClass().getAnnotation(
                ClassRequiresLicense.class);
        return classRequiresLicense != null;
    }

    @Override
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {
        // Any method routed through this interceptor is never executed and yields null.
        return null;
    }
}
