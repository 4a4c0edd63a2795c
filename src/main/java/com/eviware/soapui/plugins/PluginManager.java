/*
 * Each plugin jar is loaded on its own in folder order. Every jar gets its own class loader whose
 * parent is this class's loader. Its actions file is registered first, then each of its annotated
 * top-level action classes. Once a jar loads without error, it joins the plugins list. Set the
 * Guice injector before loadPlugins if actions need injected dependencies. Without it, they are
 * built through their no-argument constructors.
 */
package com.eviware.soapui.plugins;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.PluginToolbarAction;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.DefaultActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/**
 * Loads the plugin jars of the plugins folder. A jar may carry an actions file named
 * soapui-actions.xml, and every class in it annotated with ActionConfiguration is registered as an
 * action and mapped into the action group of its target type; actions for the workspace also get
 * a toolbar button.
 */
public class PluginManager {
    private static final Logger log = Logger.getLogger(PluginManager.class);

    private final SoapUIActionRegistry actionRegistry;
    /**
     * Every jar that loadPlugin finished without throwing, in load order; getPlugins returns this
     * same list, not a copy.
     */
    private final List<Plugin> plugins = new ArrayList<Plugin>();
    /**
     * While null, actions are made through their no-argument constructor instead of Guice.
     */
    private Injector injector;

    /**
     * Plugins here only bring actions, so the factory and listener registries are not used yet.
     */
    @Inject
    public PluginManager(SoapUIFactoryRegistry factoryRegistry, SoapUIActionRegistry actionRegistry, SoapUIListenerRegistry listenerRegistry) {
        this.actionRegistry = actionRegistry;
    }

    public void setGuiceInjectorInstance(Injector injector) {
        this.injector = injector;
    }

    public File getPluginDirectory() {
        // With no soapui.home system property this is the plugins folder under the working
        // directory, e.g. ./plugins.
        return new File(System.getProperty("soapui.home", "."), "plugins");
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public void loadPlugins() {
        // listFiles gives null when the folder is missing or is not a directory, and then nothing
        // is loaded.
        File[] files = getPluginDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                // The suffix check ignores case, so a file named X.JAR loads too.
                if (file.getName().toLowerCase().endsWith(".jar")) {
                    try {
                        loadPlugin(file);
                    } catch (Exception e) {
                        // A failing jar is logged and skipped, and the rest still load; it is not
                        // added to plugins, but actions it registered before the failure stay
                        // registered.
                        SoapUI.logError(e, "Failed to load plugin [" + file.getName() + "]");
                    }
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Plugin loadPlugin(File file) throws Exception {
        Plugin plugin = new Plugin(file);
        // The parent loader lets classes in the jar resolve application types such as
        // SoapUIAction; the loader stays open after the jar is closed below.
        ClassLoader classLoader = new URLClassLoader(new URL[]{file.toURI().toURL()}, PluginManager.class.getClassLoader());
        JarFile jar = new JarFile(file);
        try {
            // Only an actions file at the jar root is read.
            JarEntry actionsEntry = jar.getJarEntry("soapui-actions.xml");
            if (actionsEntry != null) {
                InputStream in = jar.getInputStream(actionsEntry);
                actionRegistry.addConfig(in, classLoader);
                in.close();
            }
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                String name = entries.nextElement().getName();
                // Skips resources and nested or anonymous classes, e.g. com/x/MyAction.class
                // passes while com/x/MyAction$1.class does not.
                if (!name.endsWith(".class") || name.contains("$")) {
                    continue;
                }
                // Drops the 6-character .class suffix and turns slashes into dots, so
                // com/x/MyAction.class becomes com.x.MyAction.
                Class<?> type = classLoader.loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
                ActionConfiguration configuration = type.getAnnotation(ActionConfiguration.class);
                if (configuration == null || !SoapUIAction.class.isAssignableFrom(type)) {
                    continue;
                }
                // Without an injector the class needs an accessible no-argument constructor;
                // otherwise the exception ends loading of the whole jar.
                SoapUIAction<?> action = (SoapUIAction<?>) (injector != null ? injector.getInstance(type) : type.getDeclaredConstructor().newInstance());
                actionRegistry.addAction(action.getId(), action);
                // The group id comes from the target's simple class name, e.g. target type
                // WsdlProject gives group WsdlProjectActions, created here on first use.
                String groupId = configuration.targetType().getSimpleName() + "Actions";
                SoapUIActionGroup group = actionRegistry.getActionGroup(groupId);
                if (group == null) {
                    group = new DefaultSoapUIActionGroup(groupId, configuration.targetType().getSimpleName());
                    actionRegistry.addActionGroup(group);
                }
                group.addMapping(new DefaultActionMapping(actionRegistry, action.getId(), null, null, null));
                // Any target type assignable to Workspace, subtypes included, also gets a toolbar
                // button.
                if (Workspace.class.isAssignableFrom(configuration.targetType())) {
                    SoapUIPro.addToolbarAction(new PluginToolbarAction((SoapUIAction<Workspace>) action));
                }
                plugin.actions.add(action.getId());
            }
        } finally {
            // The jar is closed whether loading succeeds or throws.
            jar.close();
        }
        plugins.add(plugin);
        log.info("Loaded plugin [" + file.getName() + "] with actions " + plugin.actions);
        return plugin;
    }

    /**
     * What one loaded jar contributed: its file and the ids of the actions it registered, in jar
     * entry order.
     */
    public static class Plugin {
        private final File file;
        private final List<String> actions = new ArrayList<String>();

        Plugin(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public List<String> getActions() {
            return actions;
        }
    }
}
