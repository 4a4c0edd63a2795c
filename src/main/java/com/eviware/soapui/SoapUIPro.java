package com.eviware.soapui;

import com.eviware.soapui.actions.AnnotatedSettingsPrefs;
import com.eviware.soapui.actions.CodeTemplatesPrefs;
import com.eviware.soapui.actions.ImportProSettingsAction;
import com.eviware.soapui.actions.JdbcDriversPrefs;
import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.actions.plugin.PluginManagerAction;
import com.eviware.soapui.config.DriversTypeConfig;
import com.eviware.soapui.config.MockOperationDispatchStyleConfig;
import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.eventhandlers.impl.EventHandlersLoadTestRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersMockRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersMonitorListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersProjectRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersRequestFilter;
import com.eviware.soapui.eventhandlers.impl.EventHandlersSecurityTestRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersSubmitListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersTestRunListener;
import com.eviware.soapui.eventhandlers.impl.EventHandlersTestSuiteRunListener;
import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.impl.actions.ImportMethodFactory;
import com.eviware.soapui.impl.actions.InternalBrowserDiscoveryFactory;
import com.eviware.soapui.impl.actions.SoapUIProxyDiscoveryFactory;
import com.eviware.soapui.impl.actions.WadlImportMethodFactory;
import com.eviware.soapui.impl.actions.WsdlImportMethodFactory;
import com.eviware.soapui.impl.coverage.CoverageSettings;
import com.eviware.soapui.impl.coverage.inspector.CoverageInspectorFactory;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.InterceptingURLStreamHandlerFactory;
import com.eviware.soapui.impl.rest.panels.request.ProRestRequestPanelBuilder;
import com.eviware.soapui.impl.rest.panels.request.views.content.ProRestRequestContentViewFactory;
import com.eviware.soapui.impl.rest.panels.resource.ProRestResourcePanelBuilder;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepFactory;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepRequest;
import com.eviware.soapui.impl.rpc.panels.XmlRpcTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlLoadTestPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.lifecycle.ApplicationLifecycleManager;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.actions.support.OpenUrlAction;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.FixedRateLoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.GridLoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.ScriptLoadStrategy;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ProQueryMatchMockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ProXPathMockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListener;
import com.eviware.soapui.impl.wsdl.panels.loadtest.ProWsdlLoadTestPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.mock.ProWsdlMockServicePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlProjectPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.request.ProWsdlRequestPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCasePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.CreateAndWaitForRemoveFilePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataGeneratorStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSinkStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceLoopStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.FileWaitStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlMockOperationPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProGotoStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProGroovyScriptStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProHttpTestRequestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProJdbcRequestTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProManualTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProMockResponseStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProPropertiesStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProPropertyTransfersTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProRestTestRequestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlRunTestCasePanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlTestRequestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.PropertyWaitTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.SendMailTestStepPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuitePanelBuilder;
import com.eviware.soapui.impl.wsdl.submit.EnvironmentRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestTransportRegistry;
import com.eviware.soapui.impl.wsdl.submit.filters.EndpointStrategyRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpClientRequestTransport;
import com.eviware.soapui.impl.wsdl.support.connections.InitialDriversSettings;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.BinaryEqualsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.EqualsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.MessageContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProGroovyScriptAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProXPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathCountAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathExistenceAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathRegExAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.AssertionTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.CreateAndWaitForRemoveFileTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataGeneratorStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSinkStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceLoopStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ProJdbcRequestTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.SendMailTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.integration.impl.CajoServer;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.resolvers.ReportTemplateExpansionResolver;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.SettingsTestJdbcDriverHolder;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.panels.ProSecurityTestDesktopPanelBuilder;
import com.eviware.soapui.security.registry.ProSecurityScanRegistry;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.settings.DebugContextFilterSettings;
import com.eviware.soapui.settings.JdbcDriversSettings;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.settings.WorkspaceUISettings;
import com.eviware.soapui.support.ProSwingDialogs;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.actions.CodeCompletionAction;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JInspectorPanelImplPro;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.inspectors.attachment.ProAttachmentsInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.schema.SchemaInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.schema.XmlSchemaDocInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.script.ScriptInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.source.XmlSourceInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.ssl.SSLInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.table.TableInspectorFactory;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.registry.InspectorRegistry;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorFactory;
import com.eviware.soapui.support.editor.views.xml.overview.XmlOverviewEditorFactory;
import com.eviware.soapui.support.editor.views.xml.source.ProXmlSourceEditorFactory;
import com.eviware.soapui.support.jnlp.WebstartUtilPro;
import com.eviware.soapui.support.log.Log4JMonitor;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.scripting.groovy.SoapUIProGroovyScriptEngineFactory;
import com.eviware.soapui.support.scripting.groovy.SoapUIGroovyClassLoader;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.AStarterPage;
import com.eviware.soapui.ui.StarterPage;
import com.eviware.soapui.ui.StarterPageDesktopPanel;
import com.eviware.soapui.ui.TabbedSoapUIDesktopFactory;
import com.eviware.soapui.ui.desktop.DesktopRegistry;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.name.Named;
import com.welvitro.ready.license.LicenseInitializerModule;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.ShowUserAgreementLicenseTextAction;
import com.welvitro.ready.license.protection.LicensedModule;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.CodeTemplateManager;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.templates.CodeTemplate;
import org.fife.ui.rsyntaxtextarea.templates.StaticCodeTemplate;

public class SoapUIPro {
    /**
     * First toolbar index for buttons added by addToolbarAction. It is one past the plugin manager
     * button that customizeMenuAndToolbar inserts at 8.
     */
    public static final int INITIAL_LAST_TOOLBAR_BUTTON_INDEX = 9;

    public static final String SOAPUI_PRO_TITLE = "SoapUI Pro 6.0.0";

    private static SoapUIProGroovyScriptEngineFactory scriptEngineFactory;

    private static JMenu helpMenu;

    /**
     * Holds actions registered while there is no toolbar yet. customizeMenuAndToolbar turns them
     * into buttons in the order they were queued.
     */
    private static List<Action> pendingToolbarActions = new ArrayList<Action>();
    /**
     * Toolbar index where the next added button is inserted; it advances by one per button.
     */
    private static int nextToolbarIndex;
    private static StarterPageDesktopPanel starterPagePanel;

    private static PluginManagerAction pluginManagerAction;

    private static Injector injector;

    @Deprecated
    public static void main(String[] args) throws Exception {
        WebstartUtilPro.init();

        SoapUI.FRAME_ICON = "/ready-api-icon-16.png;/ready-api-icon-32.png;/ready-api-icon-48.png;" +
                "/ready-api-icon-256.png";

        // invokeAndWait runs the whole startup on the event dispatch thread and blocks main until
        // it finishes.
        SwingUtilities.invokeAndWait(new SoapUIProRunner(args));
    }

    private static void startSoapUIPro(String[] args) throws Exception {
        // Starts in non-courtesy mode with the default settings file, because a null file name
        // falls back to soapui-settings.xml.
        SoapUI.startSoapUI(args, SOAPUI_PRO_TITLE, new SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()), false, null));
    }

    /**
     * Valid only after a core has registered the Groovy script engine, since scriptEngineFactory
     * is null before that.
     */
    public static SoapUIGroovyClassLoader getSoapUIGroovyClassLoader() {
        return scriptEngineFactory.getCoreClassLoader();
    }

    public static void courtesyModePopupInfo() {
        UISupport.showInfoMessage("SoapUI Pro is running in Courtesy mode (see license);\nall Pro-features will be disabled until a valid license is entered");
    }

    /**
     * Created lazily on first use and shared by the File menu entry and the toolbar button.
     */
    public static PluginManagerAction getPluginManagerAction() {
        if (pluginManagerAction == null)
            pluginManagerAction = new PluginManagerAction();
        
        return pluginManagerAction;
    }

    private static void customizeMenuAndToolbar() {
        updateFrameTitle();
        JMenuBar menuBar = SoapUI.getMenuBar();

        // modify menu items
        JMenu menu = menuBar.getMenu(0);
        // Walks the first menu by position. Finding Import Preferences replaces it in place and
        // ends the loop, so the plugin manager item is added only if Close All Open Projects comes
        // earlier in the menu.
        for (int i = 0; i < menu.getMenuComponentCount(); i++) {
            Component c = menu.getMenuComponent(i);
            if (c instanceof JMenuItem) {
                String txt = ((JMenuItem) c).getText();
                if (txt.equals("Import Preferences")) {
                    menu.remove(i);
                    menu.insert(new ImportProSettingsAction(), i);
                    break;
                } else if (txt.equals("Close All Open Projects")) {
                    // The separator and the plugin manager item go directly below Close All Open
                    // Projects, and the loop then continues over the inserted entries.
                    menu.insertSeparator(i + 1);
                    menu.insert(getPluginManagerAction(), i + 2);
                }
            }
        }

        // Help is expected at position 3 of the menu bar.
        helpMenu = menuBar.getMenu(3);
        customizeHelpMenu();

        // Help is taken out and added back after the Try menu so that it stays the last menu.
        menuBar.remove(helpMenu);

        // add pro menu items
        menuBar.add(createTryMenu());

        menuBar.add(helpMenu);

        JXToolBar toolbar = SoapUI.getToolBar();
        changeNewProjectTooltip(toolbar);
        // Two removals at the same index take out the components originally at 6 and 7, because
        // the second call sees the later ones shifted down by one.
        toolbar.remove(6);
        toolbar.remove(6);

        // The plugin manager button goes in at 8, so the first free slot after it is 9, the value
        // nextToolbarIndex starts from.
        toolbar.add(createToolbarButton(getPluginManagerAction()), 8);

        // Set only here. Until customizeMenuAndToolbar runs, nextToolbarIndex holds the int
        // default 0.
        nextToolbarIndex = INITIAL_LAST_TOOLBAR_BUTTON_INDEX;

        // add toolbar actions registered before the toolbar existed
        for (Action action : pendingToolbarActions) {
            // Each queued action takes the next slot. With two pending actions the buttons land at
            // 9 and 10, and nextToolbarIndex ends at 11.
            toolbar.add(createToolbarButton(action), nextToolbarIndex);
            nextToolbarIndex++;
        }

        toolbar.revalidate();
    }

    /**
     * Assumes the first toolbar component is a JButton driven by NewWsdlProjectActionDelegate. Any
     * failed cast or lookup is only logged, so startup continues with the default tooltip.
     */
    private static void changeNewProjectTooltip(JXToolBar toolbar) {
        try {
            ((SoapUI.NewWsdlProjectActionDelegate) ((JButton) toolbar.getComponentAtIndex(0)).
                    getAction()).setShortDescription("Creates a new project");
        } catch (Exception e) {
            SoapUI.log.warn("Couldn't change New project button tooltip", e);
        }
    }

    private static JButton createToolbarButton(Action action) {
        JButton button = new JButton(action);
        button.setBorderPainted(false);
        button.setHideActionText(true);
        return button;
    }

    private static JMenu createTryMenu() {
        JMenu problemsMenu = new JMenu("Try");
        problemsMenu.setMnemonic(KeyEvent.VK_R);

        problemsMenu.add(new OpenUrlAction("Code Review", "http://vendor.example/code-review?ga_source=SOAP&ga_campaign=review")).setMnemonic(KeyEvent.VK_C);
        problemsMenu.add(new OpenUrlAction("Agile Testing", "http://vendor.example/agile-testing?ga_source=SOAP&ga_campaign=agile")).setMnemonic(KeyEvent.VK_A);
        problemsMenu.add(new OpenUrlAction("Web Monitoring", "http://vendor.example/web-monitoring?ga_source=SOAP&ga_campaign=MONITORING")).setMnemonic(KeyEvent.VK_W);
        return problemsMenu;
    }

    private static void customizeHelpMenu() {
        helpMenu.remove(0);
        helpMenu.insert(new ShowStarterPageActionPro(), 0);

        // Runs before remove(10) below on purpose: once item 10 is gone, the item checked here at
        // index 11 would have shifted down to 10.
        removeLicenseMenuItem();

        helpMenu.remove(10);
        // about
        helpMenu.remove(helpMenu.getItemCount() - 1);
        // The old last item was removed just above. About is appended in its place, followed by
        // the license agreement item, so About ends up one position before the end.
        helpMenu.add(new AboutAction());

        helpMenu.add(new ShowUserAgreementLicenseTextAction());
    }

    /**
     * Item 11 is removed only when its action is named Deactivate Licenses or Export License.
     */
    private static void removeLicenseMenuItem() {
        String actionName = (String) helpMenu.getItem(11).getAction().getValue("Name");
        if ("Deactivate Licenses".equals(actionName) || "Export License".equals(actionName)) {
            helpMenu.remove(11);
        }
    }

    public static Frame updateFrameTitle() {
        Frame mainFrame = UISupport.getMainFrame();
        if (mainFrame != null) {
            mainFrame.setTitle(getProductTitle());
        }
        return mainFrame;
    }

    private static String getProductTitle() {
        return SOAPUI_PRO_TITLE;
    }

    public static boolean isValidLicensePresent() {
        return LicenseManagerServiceFactory.isValidLicensePresentForAtLeastOneModule(LicensedModule.SoapUIPro);
    }

    /**
     * Valid only when the running core is a SoapUIProCore; otherwise the cast throws
     * ClassCastException.
     */
    public static SoapUIProCore getSoapUIProCore() {
        return (SoapUIProCore) SoapUI.getSoapUICore();
    }

    /**
     * Inserts the button at once when the toolbar exists. Otherwise the action is kept until
     * customizeMenuAndToolbar runs.
     */
    public static void addToolbarAction(Action action) {
        JXToolBar toolbar = SoapUI.getToolBar();
        if (toolbar != null) {
            toolbar.add(createToolbarButton(action), nextToolbarIndex);
            nextToolbarIndex++;
        } else {
            pendingToolbarActions.add(action);
        }
    }

    /**
     * Matches only buttons whose action is a PluginToolbarAction wrapping this exact instance,
     * compared by identity. Removes the first match and stops, and does nothing when there is no
     * toolbar.
     */
    public static void removeToolbarAction(SoapUIAction<?> action) {
        JXToolBar toolbar = SoapUI.getToolBar();
        if (toolbar == null) {
            return;
        }

        for (Component component : toolbar.getComponents()) {
            if (component instanceof JButton) {
                Action buttonAction = ((JButton) component).getAction();
                if (buttonAction instanceof PluginToolbarAction) {
                    if (((PluginToolbarAction) buttonAction).getAction() == action) {
                        toolbar.remove(toolbar.getComponentIndex(component));
                        toolbar.revalidate();
                        toolbar.repaint();
                        return;
                    }
                }
            }
        }

    }

    /**
     * Adds the report log area to the log monitor only once, keyed by reporting.log. Without a log
     * monitor no area is added, but the logger is still returned.
     */
    public static Logger getReportLog() {
        Log4JMonitor logMonitor = SoapUI.getLogMonitor();
        if (logMonitor != null && !logMonitor.hasLogArea("reporting.log")) {
            logMonitor.addLogArea("report log", "reporting.log", false);
        }

        return Logger.getLogger("reporting.log");
    }

    /**
     * Reuses the open starter page panel and rebuilds it only when it never existed or has been
     * closed. If building fails, the error is logged and nothing is shown.
     */
    public static void showStarterPage() {
        if (starterPagePanel == null || starterPagePanel.isClosed()) {
            try {
                StarterPage starterPage = AStarterPage.withTitleAndUrl("Starter Page",
                        new URL(SoapUI.STARTER_PAGE_URL)).withDescription("Info").build();
                starterPagePanel = new StarterPageDesktopPanel(starterPage);
            } catch (Exception e) {
                SoapUI.logError(e, "An error occurred while showing the starter page.");
                return;
            }
        }

        UISupport.showDesktopPanel(starterPagePanel);
        // Navigates every time, including for a reused panel, with STARTER_PAGE_ERROR_URL passed
        // as the error page.
        starterPagePanel.navigate(SoapUI.STARTER_PAGE_URL, SoapUI.STARTER_PAGE_ERROR_URL, true);
    }

    private static class SoapUIProRunner implements Runnable {
        private final String[] arguments;

        public SoapUIProRunner(String[] arguments) {
            this.arguments = arguments;
        }

        public void run() {
            try {
                SoapUIPro.startSoapUIPro(arguments);

                // Deferred with invokeLater because this code already runs on the event dispatch
                // thread. The starter page is therefore shown only after the menu, toolbar and
                // servers below are set up.
                if (SoapUI.getSettings().getBoolean(UISettings.SHOW_STARTUP_PAGE)) {
                    if (!SoapUI.isBrowserDisabled()) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                showStarterPage();
                            }
                        });
                    }
                }

                SoapUIPro.customizeMenuAndToolbar();

                CajoServer.getInstance().start();

                InterceptingURLStreamHandlerFactory.registerInterceptingURLStreamHandlerFactory();

                SoapUI.addStandardPreferencesShortcutOnMac();
            } catch (Exception e) {
                // Any startup failure prints its trace and ends the process with exit status 1.
                e.printStackTrace();
                System.exit(1);
            }
        }
    }

    private static class AboutAction extends AbstractAction {
        public AboutAction() {
            super("About SoapUI Pro");
            putValue(Action.SHORT_DESCRIPTION, "Shows information on SoapUI Pro");
        }

        public void actionPerformed(ActionEvent e) {
            URI uri = null;
            try {
                uri = UISupport.findSplash("soapui-pro-splash.png").toURI();
            } catch (URISyntaxException e1) {
                SoapUI.logError(e1);
            }

            Properties properties = new Properties();
            try (InputStream in = SoapUIPro.class.getResourceAsStream("/buildinfo.properties")) {
                properties.load(in);
            } catch (Exception e1) {
                SoapUI.logError(e1);
            }

            UISupport.showExtendedInfo("About SoapUI", null,
                    "<html><body><p align=center><font face=\"Verdana, Arial, Helvetica\"><strong> " +
                            "<img src=\"" + uri + "\">" +
                            "<br>" + SoapUIPro.SOAPUI_PRO_TITLE +
                            "<br>" + "Copyright (C) " + "2007-2014 vendor.example" +
                            "<br>" +
                            "<a href=\"" + "http://www.product.example" + "\">" + "http://www.product.example" + "</a> | " +
                            "<a href=\"" + "http://vendor.example" + "\">" + "http://vendor.example" + "</a><br>" +
                            "Build Date: " + properties.getProperty("build.date") +
                            "</strong></font></p></body></html>", new Dimension(646, 480));
        }
    }

    private static class ShowStarterPageActionPro extends AbstractAction {
        public ShowStarterPageActionPro() {
            super("Starter Page");
            putValue(Action.SHORT_DESCRIPTION, "Shows the starter page");
        }

        public void actionPerformed(ActionEvent e) {
            showStarterPage();
        }
    }

    public static class SoapUIProCore extends StandaloneSoapUICore {

        private static SettingsTestJdbcDriverHolder jdbcDriverHolder;
        private final boolean courtesyMode;
        private PluginManager pluginManager;
        private SoapUIPreferencesAction preferencesAction;

        /**
         * This constructor is used by the injector. courtesyMode is unboxed, so its binding must
         * not be null. Only this constructor sets preferencesAction, which afterStartup uses
         * outside courtesy mode. Only this one calls afterStartup itself, and it skips that call
         * in courtesy mode.
         */
        @Inject
        public SoapUIProCore(Injector injector, CommandLine commandLine, SoapUIPreferencesAction preferencesAction, @Named("commandLine") Boolean courtesyMode) throws SoapUIException {
            super(false, null);
            this.preferencesAction = preferencesAction;
            // initCoreComponents and afterStartup read this static field, and every constructor
            // sets it before calling init.
            SoapUIPro.injector = injector;
            this.courtesyMode = courtesyMode;
            init("soapui-settings.xml", courtesyMode);
            SoapUI.processCommandLineArgs(commandLine);

            if (!courtesyMode) {
                afterStartup(SoapUI.createWorkspace());
            }
        }

        public SoapUIProCore(Injector injector, boolean courtesyMode, String settingsFile) {
            super(false);
            SoapUIPro.injector = injector;
            this.courtesyMode = courtesyMode;
            this.preferencesAction = injector.getInstance(SoapUIPreferencesAction.class);
            // A null settingsFile falls back to soapui-settings.xml.
            init(settingsFile == null ? "soapui-settings.xml" : settingsFile, courtesyMode);
        }

        public SoapUIProCore(Injector injector, boolean courtesyMode, String settingsFile, String arg) {
            super(false, arg);
            SoapUIPro.injector = injector;
            this.courtesyMode = courtesyMode;
            this.preferencesAction = injector.getInstance(SoapUIPreferencesAction.class);
            init(settingsFile == null ? "soapui-settings.xml" : settingsFile, courtesyMode);
        }

        /**
         * The soapui.properties system property takes precedence. Otherwise default drivers are
         * added and written to settings only when no DRIVERS value is stored, so existing driver
         * settings are left alone.
         */
        private static synchronized void initJdbcDriverHolder() {
            jdbcDriverHolder = new SettingsTestJdbcDriverHolder(SoapUI.getSettings(), null);

            String initialPropsFile = System.getProperty("soapui.properties");
            if (StringUtils.hasContent(initialPropsFile)) {
                jdbcDriverHolder.addDriversFromFile(initialPropsFile);
            } else if (SoapUI.getSettings().getString(JdbcDriversSettings.DRIVERS, null) == null) {
                DriversTypeConfig driversTypeConfig = InitialDriversSettings.populateDrivers();
                jdbcDriverHolder.addDefaultInitialDrivers(driversTypeConfig);
                SoapUI.getSettings().setString(JdbcDriversSettings.DRIVERS, driversTypeConfig.toString());
            }
        }

        /**
         * Creates the shared holder on the first call.
         */
        public static TestJdbcDriverHolder getJdbcDriverProperties() {
            if (jdbcDriverHolder == null) {
                initJdbcDriverHolder();
            }
            return jdbcDriverHolder;
        }

        /**
         * Does nothing if the holder was never created.
         */
        public static void saveJdbcDriverProperties() {
            if (jdbcDriverHolder != null) {
                jdbcDriverHolder.saveTo(SoapUI.getSettings());
            }
        }

        protected void initSecurityScanRegistry() {
            securityScanRegistry = ProSecurityScanRegistry.getInstance();
        }

        /**
         * registerGroovyScriptEngine is also called from initExtensions and addExternalActions, so
         * the engine exists whichever of them runs first.
         */
        public void init(String settingsFileName, boolean courtesy) {
            super.init(settingsFileName, courtesy);
            registerGroovyScriptEngine();
        }

        /**
         * A failure while loading old-style plugins is logged and does not stop PluginManager
         * plugins from loading. getPluginManager returns null until this has run.
         */
        protected void loadPlugins() {
            try {
                super.loadPlugins();
            } catch (Exception e) {
                log.error("Couldn't load old-style plugins! Proceeding to load normal plugins ...", e);
            }

            pluginManager = new PluginManager(getFactoryRegistry(), getActionRegistry(), getListenerRegistry());
            pluginManager.loadPlugins();
            log.info("All plugins loaded");
        }

        public PluginManager getPluginManager() {
            return pluginManager;
        }

        /**
         * Registers the engine once per process. The factory is static, so the courtesy flag of
         * the first core to get here is the one that sticks.
         */
        private void registerGroovyScriptEngine() {
            if (scriptEngineFactory == null) {
                scriptEngineFactory = new SoapUIProGroovyScriptEngineFactory(courtesyMode);
                SoapUIScriptEngineRegistry.registerScriptEngine("Groovy", scriptEngineFactory);
            }
        }

        protected ClassLoader getExtensionClassLoaderParent() {
            return SoapUIPro.class.getClassLoader();
        }

        /**
         * The parent argument is ignored, and extensions load through the Groovy core class
         * loader. The engine is registered first because getSoapUIGroovyClassLoader dereferences
         * the factory, which is null before registration.
         */
        protected void initExtensions(ClassLoader parent) {
            registerGroovyScriptEngine();
            super.initExtensions(getSoapUIGroovyClassLoader());
        }

        /**
         * As in initExtensions, the given class loader is replaced by the Groovy core class
         * loader, with the engine registered first.
         */
        protected void addExternalActions(String file, ClassLoader classLoader) {
            registerGroovyScriptEngine();
            super.addExternalActions(file, getSoapUIGroovyClassLoader());
        }

        protected String importSettingsOnStartup(String soapSetting) throws Exception {
            return soapSetting;
        }

        /**
         * Replaces every driver with the defaults and overwrites the stored DRIVERS value. Expects
         * the holder to exist already, as it does after getJdbcDriverProperties.
         */
        @SuppressWarnings("deprecation")
        public void reloadDefaultDriversSettings() {

            for (String driverName : jdbcDriverHolder.getDriverNames()) {
                jdbcDriverHolder.removeDriver(driverName);
            }

            DriversTypeConfig driversTypeConfig = InitialDriversSettings.populateDrivers();
            jdbcDriverHolder.addDefaultInitialDrivers(driversTypeConfig);
            SoapUI.getSettings().setString(JdbcDriversSettings.DRIVERS, driversTypeConfig.toString());
        }

        /**
         * Fills in Pro defaults only for keys that are unset, so values a user has already saved
         * are kept. The editor size limits are stored as strings.
         */
        protected Settings initSettings(String file) {
            Settings settings = super.initSettings(file);

            if (!settings.isSet(SoapUIProSettings.DEFAULT_REQUEST_EDITOR)) {
                settings.setString(SoapUIProSettings.DEFAULT_REQUEST_EDITOR, "Form");
            }

            if (!settings.isSet(SoapUIProSettings.DEFAULT_RESPONSE_EDITOR)) {
                settings.setString(SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, "Outline");
            }

            if (!settings.isSet(SoapUIProSettings.OUTLINE_EDITOR_LIMIT)) {
                settings.setString(SoapUIProSettings.OUTLINE_EDITOR_LIMIT, "400000");
            }

            if (!settings.isSet(SoapUIProSettings.FORM_EDITOR_LIMIT)) {
                settings.setString(SoapUIProSettings.FORM_EDITOR_LIMIT, "200000");
            }

            // The relative path is resolved against the working directory at startup and stored as
            // an absolute path.
            if (!settings.isSet("Script Library")) {
                File scriptLibrary = new File("scripts");
                settings.setString("Script Library", scriptLibrary.getAbsolutePath());
            }

            // Tabbed matches the desktop factory that prepareUI registers.
            if (!settings.isSet(UISettings.DESKTOP_TYPE)) {
                settings.setString(UISettings.DESKTOP_TYPE, "Tabbed");
            }

            // apply is false here because prepareUI applies the stored templates to the editor.
            if (!settings.isSet("CodeTemplates")) {
                resetCodeTemplates(settings, true, false);
            }

            if (!settings.isSet(JdbcDriversSettings.DRIVERS)) {
                DriversTypeConfig driversTypeConfig = InitialDriversSettings.populateDrivers();
                settings.setString(JdbcDriversSettings.DRIVERS, driversTypeConfig.toString());
            }


            return settings;
        }

        /**
         * With defaults true the map starts empty, which discards any user templates. Otherwise
         * the stored templates are kept and only grut and xhre are overwritten. In each template a
         * literal backslash-n stands for a line break and the first '|' marks the caret.
         */
        public void resetCodeTemplates(Settings settings, boolean defaults, boolean apply) {
            StringToStringMap map;

            if (defaults) {
                map = new StringToStringMap();
            } else {
                map = StringToStringMap.fromXml(settings.getString("CodeTemplates", null));
            }

            map.put("grut", "def groovyUtils = new com.eviware.soapui.support.GroovyUtils( context )\\n|");
            map.put("xhre", "def holder = groovyUtils.getXmlHolder( \"|#Response\" )\\n");
            settings.setString("CodeTemplates", map.toXml());

            if (apply) {
                applyCodeTemplates();
            }
        }

        public void reloadExternalLibraries() {
            loadExternalLibraries();
        }

        /**
         * Adds the Pro action definitions from the class path on top of the base registry, loaded
         * with this class's class loader.
         */
        protected SoapUIActionRegistry initActionRegistry() {
            SoapUIActionRegistry registry = super.initActionRegistry();
            InputStream in = SoapUIPro.class.getResourceAsStream("/com/eviware/soapui/resources/conf/soapui-pro-actions.xml");
            if (in == null)
                System.err.println("SoapUIPro: in=null");
            registry.addConfig(in, SoapUIPro.class.getClassLoader());
            return registry;
        }

        protected void initCoreComponents() {
            super.initCoreComponents();

            PropertyExpander.addDefaultResolver(new ReportTemplateExpansionResolver());
            ProjectFactoryRegistry.registrerProjectFactory("wsdl", new WsdlProjectProFactory());

            WsdlTestStepRegistry registry = WsdlTestStepRegistry.getInstance();
            registry.addFactory(injector.getInstance(SendMailTestStepFactory.class));
            registry.addFactory(injector.getInstance(DataSourceStepFactory.class));
            registry.addFactory(injector.getInstance(DataSourceLoopStepFactory.class));
            registry.addFactory(injector.getInstance(DataSinkStepFactory.class));
            registry.addFactory(injector.getInstance(DataGeneratorStepFactory.class));
            registry.addFactory(new ProJdbcRequestTestStepFactory());
            registry.addFactory(injector.getInstance(AssertionTestStepFactory.class));
            registry.addFactory(injector.getInstance(FileWaitTestStepFactory.class));
            registry.addFactory(injector.getInstance(PropertyWaitTestStepFactory.class));

            registry.addFactory(new XmlRpcTestStepFactory());
            registry.addFactory(injector.getInstance(CreateAndWaitForRemoveFileTestStepFactory.class));

            TestAssertionRegistry assertionRegistry = TestAssertionRegistry.getInstance();
            assertionRegistry.addAssertion(new ProGroovyScriptAssertion.Factory());
            assertionRegistry.addAssertion(new ProXPathContainsAssertion.Factory());
            assertionRegistry.addAssertion(new JsonPathContentAssertion.Factory());
            assertionRegistry.addAssertion(new JsonPathCountAssertion.Factory());
            assertionRegistry.addAssertion(new JsonPathExistenceAssertion.Factory());
            assertionRegistry.addAssertion(new JsonPathRegExAssertion.Factory());
            assertionRegistry.addAssertion(new MessageContentAssertion.Factory());
            assertionRegistry.addAssertion(new GroupAssertion.Factory());
            assertionRegistry.addAssertion(new EqualsAssertion.Factory());
            assertionRegistry.addAssertion(new BinaryEqualsAssertion.Factory());

            LoadStrategyRegistry.getInstance().addFactory(new GridLoadStrategy.Factory());
            LoadStrategyRegistry.getInstance().addFactory(new ScriptLoadStrategy.Factory());
            LoadStrategyRegistry.getInstance().addFactory(new FixedRateLoadStrategy.Factory());

            // This is a global switch: every inspector panel created afterwards uses the Pro
            // implementation.
            JInspectorPanelFactory.inspectorPanelClass = JInspectorPanelImplPro.class;

            // The Pro dispatchers are registered under the XPATH and QUERY_MATCH style names, so
            // mocks using those styles get them.
            MockOperationDispatchRegistry.putFactory(MockOperationDispatchStyleConfig.XPATH.toString(), new ProXPathMockOperationDispatcher.ProFactory());
            MockOperationDispatchRegistry.putFactory(MockOperationDispatchStyleConfig.QUERY_MATCH.toString(), new ProQueryMatchMockOperationDispatcher.ProFactory());

            EventHandlersManager.registerEventHandler(RequestFilter.class, new EventHandlersRequestFilter());
            EventHandlersManager.registerEventHandler(TestSuiteRunListener.class, new EventHandlersTestSuiteRunListener());
            EventHandlersManager.registerEventHandler(LoadTestRunListener.class, new EventHandlersLoadTestRunListener());
            EventHandlersManager.registerEventHandler(ProjectRunListener.class, new EventHandlersProjectRunListener());
            EventHandlersManager.registerEventHandler(MockRunListener.class, new EventHandlersMockRunListener());
            EventHandlersManager.registerEventHandler(SubmitListener.class, new EventHandlersSubmitListener());
            EventHandlersManager.registerEventHandler(TestRunListener.class, new EventHandlersTestRunListener());
            EventHandlersManager.registerEventHandler(MonitorListener.class, new EventHandlersMonitorListener());
            EventHandlersManager.registerEventHandler(SecurityTestRunListener.class, new EventHandlersSecurityTestRunListener());
            getFactoryRegistry().addFactory(ImportMethodFactory.class, new WsdlImportMethodFactory());
            getFactoryRegistry().addFactory(ImportMethodFactory.class, new WadlImportMethodFactory());
            getFactoryRegistry().addFactory(DiscoveryMethodFactory.class, new InternalBrowserDiscoveryFactory());
            getFactoryRegistry().addFactory(DiscoveryMethodFactory.class, new SoapUIProxyDiscoveryFactory());
            // Swaps the endpoint strategy filter on the http transport for the environment filter.
            // If no http transport is registered, the error is logged and startup continues.
            try {
                ((HttpClientRequestTransport) RequestTransportRegistry.getTransport("http")).replaceRequestFilter(EndpointStrategyRequestFilter.class, new EnvironmentRequestFilter());
            } catch (RequestTransportRegistry.MissingTransportException e) {
                SoapUI.logError(e);
            }
        }

        public void prepareUI() {
            super.prepareUI();

            DesktopRegistry.getInstance().addDesktop("Tabbed",
                    new TabbedSoapUIDesktopFactory());

            applyCodeTemplates();
        }

        private void applyCodeTemplates() {
            RSyntaxTextArea.setTemplatesEnabled(true);
            CodeTemplateManager ctm = RSyntaxTextArea.getCodeTemplateManager();
            // Clears every existing template first, so the editor ends up holding only what the
            // settings contain.
            for (CodeTemplate template : ctm.getTemplates())
                ctm.removeTemplate(template);
            StringToStringMap map = StringToStringMap.fromXml(getSettings().getString(
                    "CodeTemplates", null));

            for (String id : map.keySet()) {
                // Turns the two-character sequence backslash-n kept in settings into a real line
                // break. The pattern matches a backslash followed by n.
                String template = map.get(id).replaceAll("\\\\n", "\n");

                // Text before the first '|' is inserted before the caret and the rest after it.
                // For xhre, the part before the caret is def holder = groovyUtils.getXmlHolder( "
                // and the part after it is #Response" ) followed by a line break. Any later '|'
                // stays literal.
                int ix = template.indexOf('|');
                if (ix == -1)
                    ctm.addTemplate(new StaticCodeTemplate(id, template, ""));
                else
                    ctm.addTemplate(new StaticCodeTemplate(id, template.substring(0, ix), template
                            .substring(ix + 1)));
            }
        }

        /**
         * In courtesy mode only the base startup runs. None of the Pro editors, inspectors, panel
         * builders or preference pages below are registered.
         */
        public void afterStartup(Workspace workspace) {
            super.afterStartup(workspace);
            final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
            final ApplicationLifecycleManager lifecycleManager = injector.createChildInjector(binder -> {
                binder.bind(SoapUIListenerRegistry.class).toInstance(getListenerRegistry());
                binder.bind(ThreadPoolExecutor.class).toInstance(executor);
                binder.bind(PluginManager.class).toInstance(pluginManager);
            }).getInstance(ApplicationLifecycleManager.class);
            lifecycleManager.initialize(injector);
            Runtime.getRuntime().addShutdownHook(new Thread(lifecycleManager::shutdown));

            if (courtesyMode)
                return;

            UISupport.setDialogs(new ProSwingDialogs(UISupport.getMainFrame()));

            GroovyEditor.setCodeCompletionActionClass(CodeCompletionAction.class);

            EditorViewFactoryRegistry factoryRegistry = EditorViewFactoryRegistry.getInstance();
            // setFactory replaces the view registered under that name, while addFactory adds new
            // views alongside the existing ones.
            factoryRegistry.setFactory("Source", new ProXmlSourceEditorFactory());
            factoryRegistry.setFactory("HTTP Content", new ProRestRequestContentViewFactory());
            factoryRegistry.addFactory(new XmlOutlineEditorFactory());
            factoryRegistry.addFactory(new XmlOverviewEditorFactory());
            factoryRegistry.addFactory(new FormEditorViewFactory());

            InspectorRegistry inspectorRegistry = InspectorRegistry.getInstance();
            inspectorRegistry.addFactory(new ScriptInspectorFactory());
            inspectorRegistry.addFactory(new HttpHeadersInspectorFactory());
            inspectorRegistry.addFactory(new ProAttachmentsInspectorFactory());
            inspectorRegistry.addFactory(new SchemaInspectorFactory());
            inspectorRegistry.addFactory(new TableInspectorFactory());
            inspectorRegistry.addFactory(new XmlSourceInspectorFactory());
            inspectorRegistry.addFactory(new XmlSchemaDocInspectorFactory());
            inspectorRegistry.addFactory(new SSLInspectorFactory());
            inspectorRegistry.addFactory(new CoverageInspectorFactory());

            // Each registration maps a model class to the panel builder used to open it. Builders
            // that need injected dependencies are taken from the injector.
            PanelBuilderRegistry.register(WsdlRequest.class, new ProWsdlRequestPanelBuilder());
            PanelBuilderRegistry.register(RestRequest.class, new ProRestRequestPanelBuilder());
            PanelBuilderRegistry.register(WsdlTestRequestStep.class, new ProWsdlTestRequestStepPanelBuilder());
            PanelBuilderRegistry.register(RestTestRequestStep.class, new ProRestTestRequestStepPanelBuilder());
            PanelBuilderRegistry.register(HttpTestRequestStep.class, new ProHttpTestRequestStepPanelBuilder());
            PanelBuilderRegistry.register(WsdlDataSourceTestStep.class, injector.getInstance(DataSourceStepPanelBuilder.class));
            PanelBuilderRegistry.register(WsdlDataSourceLoopTestStep.class, new DataSourceLoopStepPanelBuilder());
            PanelBuilderRegistry.register(PropertyTransfersTestStep.class, new ProPropertyTransfersTestStepPanelBuilder());
            PanelBuilderRegistry.register(WsdlRunTestCaseTestStep.class, new ProWsdlRunTestCasePanelBuilder());
            PanelBuilderRegistry.register(ManualTestStep.class, new ProManualTestStepPanelBuilder());
            PanelBuilderRegistry.register(WsdlGotoTestStep.class, new ProGotoStepPanelBuilder());
            PanelBuilderRegistry.register(WsdlGroovyScriptTestStep.class, new ProGroovyScriptStepPanelBuilder());
            PanelBuilderRegistry.register(WsdlPropertiesTestStep.class, new ProPropertiesStepPanelBuilder());
            PanelBuilderRegistry.register(WsdlTestCasePro.class, injector.getInstance(ProWsdlTestCasePanelBuilder.class));
            PanelBuilderRegistry.register(WsdlTestSuitePro.class, new ProWsdlTestSuitePanelBuilder());
            PanelBuilderRegistry.register(WsdlLoadTestPro.class, new ProWsdlLoadTestPanelBuilder());
            PanelBuilderRegistry.register(WsdlProjectPro.class, new ProWsdlProjectPanelBuilder());
            PanelBuilderRegistry.register(WsdlDataSinkTestStep.class, injector.getInstance(DataSinkStepPanelBuilder.class));
            PanelBuilderRegistry.register(WsdlDataGeneratorTestStep.class, injector.getInstance(DataGeneratorStepPanelBuilder.class));
            PanelBuilderRegistry.register(WsdlMockResponseTestStep.class, new ProMockResponseStepPanelBuilder());
            PanelBuilderRegistry.register(RestResource.class, new ProRestResourcePanelBuilder());
            PanelBuilderRegistry.register(ProJdbcRequestTestStep.class, new ProJdbcRequestTestStepPanelBuilder());
            PanelBuilderRegistry.register(ProSecurityTest.class, new ProSecurityTestDesktopPanelBuilder<ProSecurityTest>());

            PanelBuilderRegistry.register(AssertionTestStep.class, injector.getInstance(AssertionTestStepPanelBuilder.class));
            PanelBuilderRegistry.register(FileWaitTestStep.class, injector.getInstance(FileWaitStepPanelBuilder.class));
            PanelBuilderRegistry.register(PropertyWaitTestStep.class, injector.getInstance(PropertyWaitTestStepPanelBuilder.class));
            PanelBuilderRegistry.register(XmlRpcTestStepRequest.class, new XmlRpcTestStepPanelBuilder());
            PanelBuilderRegistry.register(CreateAndWaitForRemoveFileTestStep.class, injector.getInstance(CreateAndWaitForRemoveFilePanelBuilder.class));
            PanelBuilderRegistry.register(SendMailTestStep.class, injector.getInstance(SendMailTestStepPanelBuilder.class));
            PanelBuilderRegistry.register(WsdlMockService.class, new ProWsdlMockServicePanelBuilder());
            PanelBuilderRegistry.register(WsdlMockOperation.class, new ProWsdlMockOperationPanelBuilder());

            preferencesAction.addPrefs(new AnnotatedSettingsPrefs(SoapUIProSettings.class, "Ready! API"));
            preferencesAction.addPrefs(new AnnotatedSettingsPrefs(CoverageSettings.class, "Coverage Settings"));
            preferencesAction.addPrefs(new CodeTemplatesPrefs());
            preferencesAction.addPrefs(new JdbcDriversPrefs());
            preferencesAction.addPrefs(new AnnotatedSettingsPrefs(DebugContextFilterSettings.class, "Debug Context Filter"));
            preferencesAction.addPrefs(new AnnotatedSettingsPrefs(WorkspaceUISettings.class, "Workspace"));
        }

        /**
         * The extension class loader passed here is ignored by initExtensions above.
         */
        public void reloadExtensions() {
            initExtensions(getExtensionClassLoader());
        }
    }

}
