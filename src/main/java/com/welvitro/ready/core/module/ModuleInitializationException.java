/*
 * Checked exception carrying only a message; ReadyApiModule.initialize declares it.
 */
package com.welvitro.ready.core.module;

public class ModuleInitializationException extends Exception {
    public ModuleInitializationException(String message) {
        super(message);
    }
}
