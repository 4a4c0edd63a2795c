// Stand-in for the platform's setting annotation on setting key constants.
package com.eviware.soapui.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Setting {
    enum SettingType {
        BOOLEAN, ENUMERATION, STRING
    }

    String name();

    String description();

    SettingType type();

    String[] values() default {};

    String defaultValue() default "";

    boolean isGroupStater() default false;
}
