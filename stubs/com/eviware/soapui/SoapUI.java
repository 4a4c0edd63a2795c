// Stand-in for the platform's static SoapUI facade: the current core, its settings and workspace, logging, the main window.
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.DiscoveryMethod;
import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.impl.actions.ImportMethod;
import com.eviware.soapui.impl.actions.ImportMethodFactory;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;
import com.eviware.soapui.support.log.Log4JMonitor;
import com.eviware.soapui.ui.MainWindow;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuBar;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Options;
import org.apache.log4j.Logger;

public class SoapUI {
    public static final Logger log = Logger.getLogger(SoapUI.class);
    private static SoapUICore soapUICore;
    private static Workspace workspace;
    private static final SoapUIListenerRegistry listenerRegistry = new SoapUIListenerRegistry();
    public static String FRAME_ICON;
    public static final String STARTER_PAGE_URL = "http://product.example/starter-page";
    public static final String STARTER_PAGE_ERROR_URL = "about:blank";
    private static MainWindow mainWindow;
    private static boolean commandLineCore;
    private static String workspaceFile;
    private static String[] projectFiles = new String[0];
    private static final TestMonitor testMonitor = new TestMonitor();

    public static TestMonitor getTestMonitor() {
        return testMonitor;
    }

    public static SoapUICore getSoapUICore() {
        return soapUICore;
    }

    public static void setSoapUICore(SoapUICore core) {
        soapUICore = core;
    }

    public static void setSoapUICore(SoapUICore core, boolean isCommandLine) {
        soapUICore = core;
        commandLineCore = isCommandLine;
    }

    public static boolean isCommandLine() {
        return commandLineCore;
    }

    public static SoapUIActionRegistry getActionRegistry() {
        if (soapUICore == null) {
            soapUICore = new DefaultSoapUICore();
        }
        return soapUICore.getActionRegistry();
    }

    public static void startSoapUI(String[] args, String title, SoapUICore core) throws Exception {
        setSoapUICore(core);
        Options options = new Options();
        options.addOption("w", true, "workspace file");
        processCommandLineArgs(new GnuParser().parse(options, args));
        core.prepareUI();
        Workspace ws = createWorkspace();
        mainWindow = new MainWindow(title, ws);
        UISupport.setMainFrame(mainWindow.getFrame());
        mainWindow.getFrame().setVisible(true);
        core.afterStartup(ws);
    }

    public static void processCommandLineArgs(CommandLine commandLine) {
        if (commandLine != null) {
            workspaceFile = commandLine.getOptionValue("w");
            projectFiles = commandLine.getArgs();
        }
    }

    public static Workspace createWorkspace() {
        String path = workspaceFile != null ? workspaceFile
                : System.getProperty("soapui.home", System.getProperty("user.home")) + File.separator + "default-soapui-workspace.xml";
        WorkspaceImpl ws = new WorkspaceImpl(path);
        workspace = ws;
        ws.loadWorkspace();
        for (String projectFile : projectFiles) {
            ws.importProject(projectFile);
        }
        return ws;
    }

    public static JMenuBar getMenuBar() {
        return mainWindow == null ? null : mainWindow.getFrame().getJMenuBar();
    }

    public static JXToolBar getToolBar() {
        return mainWindow == null ? null : mainWindow.getToolBar();
    }

    public static Log4JMonitor getLogMonitor() {
        return mainWindow == null ? null : mainWindow.getLogMonitor();
    }

    public static SoapUIDesktop getDesktop() {
        return mainWindow == null ? null : mainWindow.getDesktop();
    }

    public static Navigator getNavigator() {
        return mainWindow == null ? null : mainWindow.getNavigator();
    }

    public static boolean isBrowserDisabled() {
        return Boolean.getBoolean("soapui.browser.disabled");
    }

    public static void addStandardPreferencesShortcutOnMac() {
        if (mainWindow != null && System.getProperty("os.name", "").startsWith("Mac")) {
            mainWindow.addPreferencesShortcut();
        }
    }

    public static class NewWsdlProjectActionDelegate extends AbstractAction {
        public NewWsdlProjectActionDelegate() {
            super("New Project");
            putValue(Action.SHORT_DESCRIPTION, "Creates a new project");
        }

        public void setShortDescription(String description) {
            putValue(Action.SHORT_DESCRIPTION, description);
        }

        public void actionPerformed(ActionEvent e) {
            final WorkspaceImpl ws = (WorkspaceImpl) workspace;
            Map<String, Runnable> choices = new LinkedHashMap<String, Runnable>();
            for (ImportMethodFactory factory : soapUICore.getFactoryRegistry().getFactories(ImportMethodFactory.class)) {
                final ImportMethod method = factory.createNewImportMethod();
                choices.put(method.getLabel(), () -> method.getImportAction().perform(ws, null));
            }
            for (DiscoveryMethodFactory factory : soapUICore.getFactoryRegistry().getFactories(DiscoveryMethodFactory.class)) {
                final DiscoveryMethod method = factory.createNewDiscoveryMethod();
                choices.put(method.getLabel(), () -> method.discoverResources(ws));
            }
            choices.put("Empty project", () -> {
                String name = UISupport.prompt("Specify name of the new project", "New Project", "Project " + (ws.getProjectList().size() + 1));
                if (name != null && name.trim().length() > 0) {
                    Project project = ws.createProject(name.trim());
                    UISupport.select(project);
                    UISupport.showDesktopPanel(project);
                }
            });
            Object choice = UISupport.prompt("Create the new project from", "New Project", choices.keySet().toArray());
            if (choice != null) {
                choices.get(choice).run();
            }
        }
    }

    public static Settings getSettings() {
        if (soapUICore == null) {
            soapUICore = new DefaultSoapUICore();
        }
        return soapUICore.getSettings();
    }

    public static SoapUIListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public static Workspace getWorkspace() {
        return workspace;
    }

    public static Logger ensureGroovyLog() {
        return Logger.getLogger("groovy.log");
    }

    public static void logError(Throwable e) {
        logError(e, null);
    }

    public static void logError(Throwable e, String message) {
        // Here both the message and the stack trace go to the one soapui logger, while the
        // platform keeps full traces in a separate error log.
        log.error(message == null ? String.valueOf(e) : message, e);
    }
}
