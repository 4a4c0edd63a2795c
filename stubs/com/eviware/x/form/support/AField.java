// Stand-in for the platform's annotation describing one field of a form dialog.
package com.eviware.x.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AField {
    enum AFieldType {
        STRING, ENUMERATION, MULTILIST, BOOLEAN
    }

    String name();

    String description();

    AFieldType type();

    String[] values() default {};
}
