/*
 * Base Guice private module for an application module. It keeps the id, name and menu position
 * given at construction. It binds the GUI class as an eager singleton and registers a helper whose
 * member injection passes the built GUI back to this module. activate and deactivate forward to
 * that GUI, so they work only after an injector has been created from this module; until then
 * getGui returns null.
 */
package com.welvitro.ready.core.module.support;

import com.google.inject.Inject;
import com.google.inject.PrivateModule;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.ModuleInitializationException;
import com.welvitro.ready.core.module.ReadyApiModule;

public abstract class PrivateReadyApiModule extends PrivateModule implements ReadyApiModule {
    private final String id;
    private String name;
    private int menuPosition;
    private Class<? extends ModuleGui> moduleGuiClass;
    private ModuleGui moduleGui;

    protected PrivateReadyApiModule(String id, String name, int menuPosition,
                                    Class<? extends ModuleGui> moduleGuiClass) {
        this.id = id;
        this.name = name;
        this.menuPosition = menuPosition;
        this.moduleGuiClass = moduleGuiClass;
    }

    @Override
    protected void configure() {
        // Eager singleton means the GUI is built when the injector is created, with one instance
        // inside this private module.
        bind(ModuleGui.class).to(moduleGuiClass).asEagerSingleton();
        bind(ModuleGuiInitializer.class).toInstance(new ModuleGuiInitializer());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMenuPosition() {
        return menuPosition;
    }

    /**
     * Empty by default, so subclasses override it only when they need setup work.
     */
    @Override
    public void initialize() throws ModuleInitializationException {
    }

    @Override
    public ModuleGui getGui() {
        return moduleGui;
    }

    @Override
    public void activate() {
        getGui().activate();
    }

    @Override
    public void deactivate() {
        getGui().deactivate();
    }

    private class ModuleGuiInitializer {
        @Inject
        public void setModuleGui(ModuleGui gui) {
            PrivateReadyApiModule.this.setModuleGui(gui);
        }
    }

    protected void setModuleGui(ModuleGui moduleGui) {
        this.moduleGui = moduleGui;
    }

    @Override
    public String toString() {
        return getName();
    }
}
