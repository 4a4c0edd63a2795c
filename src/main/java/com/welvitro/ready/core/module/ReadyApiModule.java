/*
 * A product module with id, name, menu slot, setup step, GUI and activation switches.
 */
package com.welvitro.ready.core.module;

public interface ReadyApiModule {
    String getId();

    String getName();

    int getMenuPosition();

    void initialize() throws ModuleInitializationException;

    ModuleGui getGui();

    void activate();

    void deactivate();
}
