package com.welvitro.ready.license.annotation;

import com.welvitro.ready.license.protection.LicensedModule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method of an injector-built object that runs only while one of the modules holds a valid
 * license; otherwise the call is skipped and returns null.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequiresLicense {
    LicensedModule[] validModules();

    boolean showMessageIfValidLicenseMissing() default true;

    boolean promptForValidLicense() default false;
}
