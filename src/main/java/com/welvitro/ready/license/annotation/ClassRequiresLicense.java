package com.welvitro.ready.license.annotation;

import com.welvitro.ready.license.protection.LicensedModule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A class usable only while one of the modules holds a valid license. Inherited, so the subclasses
 * Guice makes for intercepted classes carry it too.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClassRequiresLicense {
    LicensedModule[] validModules();
}
