// Stand-in for the platform's annotation marking a plugin's panel builder for a model item type.
package com.eviware.soapui.plugins.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginPanelBuilder {
    Class<?> targetModelItem();
}
