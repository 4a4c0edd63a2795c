// Stand-in for the platform's default core: settings in soapui-settings.xml, action/factory/listener registries, ext libraries and action files.
package com.eviware.soapui;

import com.eviware.soapui.config.SoapuiSettingsDocument;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.loadtest.LoadTestOptionsAction;
import com.eviware.soapui.impl.wsdl.actions.project.SaveProjectAction;
import com.eviware.soapui.mockaswar.MockAsWarServlet;
import com.eviware.soapui.model.project.ProjectFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.security.actions.SecurityTestOptionsAction;
import com.eviware.soapui.settings.XmlBeansSettingsImpl;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DefaultSoapUICore implements SoapUICore {
    public static final String DEFAULT_SETTINGS_FILE = "soapui-settings.xml";
    protected final Logger log = Logger.getLogger(getClass());
    private final SoapUIFactoryRegistry factoryRegistry = new SoapUIFactoryRegistry();
    private File settingsFile;
    private SoapuiSettingsDocument settingsDocument;
    private Settings settings;
    private SoapUIActionRegistry actionRegistry;
    private ClassLoader extensionClassLoader;
    private MockEngine mockEngine;

    public DefaultSoapUICore() {
        // The settings file sits under the soapui.home property, or under user.home when that is
        // unset.
        this(System.getProperty("soapui.home", System.getProperty("user.home")) + File.separator + DEFAULT_SETTINGS_FILE);
    }

    public DefaultSoapUICore(String settingsFile) {
        this(true, settingsFile);
    }

    protected DefaultSoapUICore(boolean init, String settingsFile) {
        if (init) {
            init(settingsFile);
        }
    }

    public void init(String settingsFile) {
        settings = initSettings(settingsFile);
        loadExternalLibraries();
        initCoreComponents();
        actionRegistry = initActionRegistry();
        initExtensions(getExtensionClassLoader());
        // This stub's loadPlugins is empty, so no plugins are loaded here, while the platform's
        // core loads installed plugins at this step.
        loadPlugins();
    }

    protected Settings initSettings(String fileName) {
        settingsFile = new File(fileName);
        SoapuiSettingsDocument document = null;
        if (settingsFile.exists()) {
            try {
                document = SoapuiSettingsDocument.Factory.parse(settingsFile);
            } catch (Exception e) {
                SoapUI.logError(e, "Failed to load settings from " + fileName);
            }
        }
        if (document == null) {
            document = SoapuiSettingsDocument.Factory.newInstance();
            document.addNewSoapuiSettings();
        }
        settingsDocument = document;
        settings = new XmlBeansSettingsImpl(settingsDocument.getSoapuiSettings());
        return settings;
    }

    public Settings getSettings() {
        return settings;
    }

    public String saveSettings() throws Exception {
        settingsDocument.save(settingsFile);
        return settingsFile.getAbsolutePath();
    }

    protected void initCoreComponents() {
        if (ProjectFactoryRegistry.getProjectFactory("wsdl") == null) {
            ProjectFactoryRegistry.registrerProjectFactory("wsdl", new ProjectFactory<WsdlProject>() {
                public WsdlProject createNew(String path, WorkspaceImpl workspace) {
                    return new WsdlProject(path, workspace);
                }
            });
        }
    }

    protected SoapUIActionRegistry initActionRegistry() {
        // Only three actions are registered here, while the platform's core fills its action
        // registry with its full set of standard actions.
        SoapUIActionRegistry registry = new SoapUIActionRegistry();
        registry.addAction("SaveProjectAction", new SaveProjectAction());
        registry.addAction("LoadTestOptionsAction", new LoadTestOptionsAction());
        registry.addAction("SecurityTestOptionsAction", new SecurityTestOptionsAction());
        return registry;
    }

    public SoapUIActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    public SoapUIFactoryRegistry getFactoryRegistry() {
        return factoryRegistry;
    }

    public SoapUIListenerRegistry getListenerRegistry() {
        return SoapUI.getListenerRegistry();
    }

    public synchronized MockEngine getMockEngine() {
        if (mockEngine == null) {
            mockEngine = buildMockEngine();
        }
        return mockEngine;
    }

    protected MockEngine buildMockEngine() {
        // This stub builds the mock-as-WAR servlet's core with a null argument, while the
        // platform's default core builds its own Jetty-based mock engine.
        return new MockAsWarServlet.MockServletSoapUICore(null);
    }

    protected File getHomeDir(String name) {
        return new File(System.getProperty("soapui.home", "."), name);
    }

    public void loadExternalLibraries() {
        List<URL> urls = new ArrayList<URL>();
        File[] jars = getHomeDir("ext").listFiles();
        if (jars != null) {
            for (File jar : jars) {
                if (jar.getName().toLowerCase().endsWith(".jar")) {
                    try {
                        urls.add(jar.toURI().toURL());
                        log.info("Adding [" + jar.getAbsolutePath() + "] to extensions classpath");
                    } catch (Exception e) {
                        SoapUI.logError(e);
                    }
                }
            }
        }
        extensionClassLoader = new URLClassLoader(urls.toArray(new URL[urls.size()]), getExtensionClassLoaderParent());
    }

    protected ClassLoader getExtensionClassLoaderParent() {
        return DefaultSoapUICore.class.getClassLoader();
    }

    public ClassLoader getExtensionClassLoader() {
        if (extensionClassLoader == null) {
            loadExternalLibraries();
        }
        return extensionClassLoader;
    }

    protected void initExtensions(ClassLoader classLoader) {
        File[] files = getHomeDir("actions").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase().endsWith("-actions.xml")) {
                    addExternalActions(file.getAbsolutePath(), classLoader);
                }
            }
        }
    }

    protected void addExternalActions(String file, ClassLoader classLoader) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                getActionRegistry().addConfig(in, classLoader);
                log.info("Added actions from [" + file + "]");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            SoapUI.logError(e, "Failed to add actions from [" + file + "]");
        }
    }

    protected void loadPlugins() {
    }

    public void prepareUI() {
    }

    public void afterStartup(Workspace workspace) {
        log.info("Started with workspace [" + workspace.getPath() + "]");
    }
}
