/*
 * Lets a module's user interface be switched on and off.
 */
package com.welvitro.ready.core.module;

public interface ModuleGui {
    void activate();

    void deactivate();
}
