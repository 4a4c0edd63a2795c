/*
 * Drives the Pro core through its panels, actions and commands. One core per class is started by
 * start() with the temporary folder as its home, after a plugin jar has been built there. Each
 * test gets a fresh project holding suite "Suite" and test case "Case". Tests that replace the
 * global dialog objects rely on the @After hook to put Swing ones back. The lifecycle test reruns
 * this class's main in a child JVM, so start and shutdown events are seen without stopping the
 * shared core.
 */
package com.eviware.soapui;

import com.eviware.soapui.actions.CodeTemplatesPrefs;
import com.eviware.soapui.actions.Prefs;
import com.eviware.soapui.actions.JdbcDriversPrefs;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.panels.project.ElementsDescriptionsPanel;
import com.eviware.soapui.impl.wsdl.panels.project.EventHandlersPanel;
import com.eviware.soapui.impl.wsdl.panels.project.JdbcConnectionPanel;
import com.eviware.soapui.impl.wsdl.panels.project.ProProjectReportingPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.lifecycle.ApplicationListener;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.settings.JdbcDriversSettings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.testondemand.ProTestOnDemandCaller;
import com.eviware.x.dialogs.XFileDialogs;
import com.eviware.x.impl.swing.SwingDialogs;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.eviware.soapui.impl.wsdl.teststeps.assertions.ProAssertionsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rest of the surface: reports, event handlers, JDBC, plugins, preferences, lifecycle and the small commands. */
public class SurfaceTest {
    /**
     * Static, so one folder serves every test and, through start(), is also the core's home and
     * license directory.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set once in startCoreWithAPluginJar and shared by all tests.
     */
    private static SoapUIPro.SoapUIProCore core;
    private WsdlProjectPro project;
    private WsdlTestCase testCase;

    @BeforeClass
    public static void startCoreWithAPluginJar() throws Exception {
        File dir = folder.newFolder("plugin");
        // name, target type under impl.wsdl, body of perform
        String[][] actions = {{"HelloPluginAction", "testcase.WsdlTestCase", "{}"},
                {"ProjectPluginAction", "WsdlProject", "{ ((com.eviware.soapui.impl.wsdl.WsdlProject) target).setDescription(\"done\"); }"}};
        // Each action is compiled against the test classpath by the system compiler, which is
        // present only on a JDK (ToolProvider returns null otherwise); 0 means success. With no -d
        // option javac writes the class beside its source in dir, where the jar step reads it.
        for (String[] a : actions) {
            File src = new File(dir, a[0] + ".java");
            // For the first row this yields class HelloPluginAction in the default package,
            // annotated with targetType com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase.class
            // and an empty perform body.
            Files.write(src.toPath(), ("@com.eviware.soapui.plugins.ActionConfiguration(targetType = com.eviware.soapui.impl.wsdl." + a[1] + ".class)\n"
                    + "public class " + a[0] + " extends com.eviware.soapui.support.action.support.AbstractSoapUIAction<Object> {\n"
                    + "public " + a[0] + "() { super(\"Hello\", \"Says hello\"); }\npublic void perform(Object target, Object param) " + a[2] + "\n}").getBytes());
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), src.getPath()));
        }
        // The jar goes under the folder root, the same directory start() makes soapui.home, and
        // the plugin test expects it to be loaded from there; it must exist before start() runs.
        File plugins = new File(folder.getRoot(), "plugins");
        plugins.mkdirs();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(plugins, "hello.jar")))) {
            for (String[] a : actions) {
                // Entries sit at the jar root because the generated classes have no package.
                jar.putNextEntry(new JarEntry(a[0] + ".class"));
                jar.write(Files.readAllBytes(new File(dir, a[0] + ".class").toPath()));
            }
        }
        core = start(folder.getRoot().getPath());
    }

    /**
     * Shared by the class setup and by main in the child JVM. The properties must be set before
     * construction; setSoapUICore makes this the global core that SoapUI.getSettings and the
     * registries go through, and afterStartup then runs with a workspace file in the same
     * directory.
     */
    static SoapUIPro.SoapUIProCore start(String dir) {
        System.setProperty("soapui.home", dir);
        System.setProperty("readyapi.license.dir", dir);
        SoapUIPro.SoapUIProCore core = new SoapUIPro.SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()), false,
                new File(dir, "soapui-settings.xml").getPath());
        SoapUI.setSoapUICore(core);
        core.afterStartup(new WorkspaceImpl(new File(dir, "workspace.xml").getPath()));
        return core;
    }

    @After
    public void restoreDialogs() {
        // Tests swap the global dialogs for canned answers; restoring plain Swing ones keeps one
        // test's answers from reaching the next.
        UISupport.setDialogs(new SwingDialogs(null));
        UISupport.setFileDialogs(new SwingFileDialogs(null));
    }

    @Before
    public void newProject() {
        // A new project with no file path per test, so nothing one test changes reaches another.
        project = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(null, null);
        testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
    }

    @Test
    public void reportButtonsWriteReportsOfProjectSuiteCaseAndLoadTest() throws Exception {
        // The report parameter "who" starts as "tester" and the report script appends to it, so
        // the project report must show "tester and script".
        project.setName("Shop");
        project.getReportParameters().getConfig().addNewProperty().setName("who");
        project.getReportParameters().getPropertyList().get(0).setValue("tester");
        project.setOnReportScript("params.who += ' and script'");
        // Project, suite, case and a new load test; each report goes to "<name>.html", for example
        // Shop.html, and must carry the item's name as its h1 heading.
        ModelItem[] items = {project, testCase.getTestSuite(), testCase, testCase.addNewLoadTest("Load")};
        for (ModelItem item : items) {
            File file = new File(folder.getRoot(), item.getName() + ".html");
            // A proxy whose every method returns this file, so any file dialog the report action
            // opens answers with it.
            UISupport.setFileDialogs((XFileDialogs) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{XFileDialogs.class}, (proxy, method, args) -> file));
            find(UISupport.showDesktopPanel(item).getComponent(), AbstractButton.class, CreateReportAction.class).doClick();
            assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<h1>" + item.getName() + "</h1>"));
        }
        // Shop.html, written in the loop's first pass, is read again to check the parameter row
        // and the suite row.
        String projectReport = new String(Files.readAllBytes(new File(folder.getRoot(), project.getName() + ".html").toPath()), "UTF-8");
        assertTrue(projectReport.contains("<td>who</td><td>tester and script</td>"));
        assertTrue(projectReport.contains("<td>Suite</td>"));
    }

    @Test
    public void eventsTabAddsEditsAndRemovesHandlersThatRunAndAreSaved() throws Exception {
        File written = new File(folder.getRoot(), "afterRun.txt");
        // A choice prompt is answered only when its options include TestRunListener.afterRun,
        // picking that event; any other prompt gets null.
        UISupport.setDialogs(new SwingDialogs(null) {
            public Object prompt(String question, String title, Object[] objects) {
                return Arrays.asList(objects).contains("TestRunListener.afterRun") ? "TestRunListener.afterRun" : null;
            }
        });
        EventHandlersPanel panel = new EventHandlersPanel(project);
        // The first button found adds a handler through the prompt above; the script typed next
        // belongs to it and writes the running test case's name to afterRun.txt.
        find(panel, AbstractButton.class, null).doClick();
        JTextArea script = find(panel, JTextArea.class, null);
        script.setText("new File('" + written.getPath() + "').text = testRunner.testCase.name");
        // A second handler, named "Before", gets a logging script; it is the one expected to
        // survive the removal below.
        panel.addHandler("ProjectRunListener.beforeRun");
        find(panel, JTextField.class, null).setText("Before");
        script.setText("log.info 'before'");
        new WsdlTestCaseRunner(testCase, null).start(false);
        // "Case" in the file proves the afterRun handler ran after the test case run.
        assertEquals("Case", new String(Files.readAllBytes(written.toPath()), "UTF-8"));
        // Selecting row 0 and removing it drops the afterRun handler, so the reopened project must
        // list only the Before handler with its script.
        find(panel, JList.class, null).setSelectedIndex(0);
        panel.removeHandler();
        WsdlProjectPro reopened = saveAndReopen();
        assertEquals("[Before [ProjectRunListener.beforeRun]]", find(new EventHandlersPanel(reopened), JList.class, null).getModel().toString());
        assertEquals("log.info 'before'", reopened.getEventHandlerAt(0).getScript());
    }

    /**
     * Each call saves into a fresh subfolder, so saves never overwrite each other, then loads the
     * file back through the wsdl project factory.
     */
    private WsdlProjectPro saveAndReopen() throws Exception {
        File file = new File(folder.newFolder(), "p-soapui-project.xml");
        project.saveAs(file.getPath());
        return (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getPath(), null);
    }

    @Test
    public void reportingTabTemplatesAreUsedByCreateReportAndSaved() throws Exception {
        // Each addReport makes a template that the shared text area then edits, so "Short" gets
        // "Short report" and "Long" gets "Long report".
        ProProjectReportingPanel panel = new ProProjectReportingPanel(project);
        JTextArea text = find(panel, JTextArea.class, null);
        panel.addReport("Short");
        text.setText("Short report");
        panel.addReport("Long");
        text.setText("Long report");
        File file = new File(folder.getRoot(), "short.html");
        // Every choice prompt takes the option at index 1; the assertion below expects this to
        // produce the Short template's text.
        UISupport.setDialogs(new SwingDialogs(null) {
            public Object prompt(String question, String title, Object[] objects) {
                return objects[1];
            }
        });
        UISupport.setFileDialogs((XFileDialogs) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{XFileDialogs.class}, (proxy, method, args) -> file));
        new CreateReportAction(new WsdlProjectReport(project)).actionPerformed(null);
        assertEquals("Short report", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // After the selected template is removed, the reopened panel must list only Short, with
        // its text restored.
        panel.removeReport();
        ProProjectReportingPanel reopened = new ProProjectReportingPanel(saveAndReopen());
        find(reopened, JList.class, null).setSelectedIndex(0);
        assertEquals("[Short] Short report", find(reopened, JList.class, null).getModel() + " " + find(reopened, JTextArea.class, null).getText());
    }

    @Test
    public void groovyStepQueriesH2ThroughAProjectJdbcConnection() {
        // Answers for the connection prompts in order; the fourth is empty, and poll gives null to
        // any prompt after that.
        ArrayDeque<String> answers = new ArrayDeque<String>(Arrays.asList("db", "org.h2.Driver", "jdbc:h2:mem:surface", ""));
        UISupport.setDialogs(new SwingDialogs(null) {
            public String prompt(String question, String title, String value) {
                return answers.poll();
            }
        });
        // The panel's first button must be "Add"; clicking it stores a connection named "db" to an
        // H2 in-memory database.
        AbstractButton add = find(new JdbcConnectionPanel(project, project.getDatabaseConnectionContainer()), AbstractButton.class, null);
        assertEquals("Add", add.getText());
        add.doClick();
        ((WsdlGroovyScriptTestStep) testCase.addTestStep(WsdlGroovyScriptTestStep.TYPE, "Query")).setScript(
                "def sql = new com.eviware.soapui.support.GroovyUtilsPro(context).getGroovySql('db')\n"
                        + "testRunner.testCase.setPropertyValue('answer', String.valueOf(sql.firstRow('select 6*7 as a').a))");
        // The Groovy step looks the connection up by the name "db" and stores 6*7 = 42 as a test
        // case property, read back as "42".
        new WsdlTestCaseRunner(testCase, null).start(false);
        assertEquals("42", testCase.getPropertyValue("answer"));
    }

    @Test
    public void pluginJarInThePluginsFolderLoadsAndItsActionsReachTheirPopups() {
        // Index 0 must be the jar written in the class setup.
        assertEquals("hello.jar", core.getPluginManager().getPlugins().get(0).getFile().getName());
        List<String> ids = new ArrayList<String>();
        // HelloPluginAction targets WsdlTestCase, so it must be among the actions offered for
        // testCase.
        for (Object mapping : SoapUI.getActionRegistry().getActionGroup("WsdlTestCaseActions").getActionMappings(testCase)) {
            ids.add(((SoapUIActionMapping<?>) mapping).getActionId());
        }
        assertTrue(ids.contains("HelloPluginAction"));
        // Running ProjectPluginAction through its mapping must set the description to "done",
        // proving the compiled body executes.
        for (Object entry : SoapUI.getActionRegistry().getActionGroup("WsdlProjectActions").getActionMappings(project)) {
            SoapUIActionMapping<Object> mapping = (SoapUIActionMapping<Object>) entry;
            if ("ProjectPluginAction".equals(mapping.getActionId())) {
                mapping.getAction().perform(project, mapping.getParam());
            }
        }
        assertEquals("done", project.getDescription());
    }

    @Test
    public void eachPreferencePageSavesItsSettings() throws Exception {
        // setFormValues loads the current settings into each page; only the code templates table
        // gets an extra row, "hello".
        List<Prefs> pages = Arrays.asList(new CodeTemplatesPrefs(), new JdbcDriversPrefs());
        for (Prefs page : pages) {
            page.setFormValues(SoapUI.getSettings());
            if (page instanceof CodeTemplatesPrefs) {
                ((DefaultTableModel) find(page.getComponent(), JTable.class, null).getModel()).addRow(new Object[]{"hello", "log.info 'hi'"});
            }
        }
        // The drivers setting is cleared before the pages write back, so a non-empty value
        // afterwards shows the JDBC drivers page wrote it.
        SoapUI.getSettings().setString(JdbcDriversSettings.DRIVERS, "");
        for (Prefs page : pages) {
            page.getFormValues(SoapUI.getSettings());
        }
        // saveSettings returns the settings file path; the row added above must appear in the
        // saved file.
        String saved = new String(Files.readAllBytes(new File(core.saveSettings()).toPath()), "UTF-8");
        assertTrue(saved.contains("hello") && !SoapUI.getSettings().getString(JdbcDriversSettings.DRIVERS, "").isEmpty());
    }

    @Test
    public void testOnDemandSavesTheProjectToATemporaryFile() throws Exception {
        project.setComposite(true);
        // The anonymous subclass exists to call saveTemporaryProject; the file it returns is
        // deleted when the JVM exits.
        File file = new ProTestOnDemandCaller() {
            File save() {
                return saveTemporaryProject(project);
            }
        }.save();
        file.deleteOnExit();
        // The project must still be composite after the temporary save, and the file must hold the
        // test case.
        assertTrue(project.isComposite());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("name=\"Case\""));
    }

    @Test
    public void projectActionGroupShowsWhatTheProjectStateAllows() {
        List<String> ids = new ArrayList<String>();
        for (Object mapping : SoapUI.getActionRegistry().getActionGroup("WsdlProjectActions").getActionMappings(project)) {
            ids.add(((SoapUIActionMapping<?>) mapping).getActionId());
        }
        // A fresh project must offer at least SaveProjectAction and SoapMonitorAction.
        assertTrue(ids.contains("SaveProjectAction") && ids.contains("SoapMonitorAction"));
        // A project created from a path with no file behind it must get no actions at all from the
        // group.
        WsdlProjectPro unreadable = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(
                new File(folder.getRoot(), "missing.xml").getPath(), null);
        assertTrue(SoapUI.getActionRegistry().getActionGroup("WsdlProjectActions").getActionMappings(unreadable).isEmpty());
    }

    @Test
    public void descriptionsOfSuitesAndMocksCanBeEdited() {
        WsdlMockService mock = project.addNewMockService("Mock");
        // Rows 0 and 2 are the ones this test ties to the suite and the mock service.
        ElementsDescriptionsPanel.ElementsTableModel model = new ElementsDescriptionsPanel(project).new ElementsTableModel();
        model.setValueAt("suite text", 0, ElementsDescriptionsPanel.DESC_COL);
        model.setValueAt("mock text", 2, ElementsDescriptionsPanel.DESC_COL);
        assertEquals("suite text", testCase.getTestSuite().getDescription());
        assertEquals("mock text", mock.getDescription());
    }

    @Test
    public void trackOutAppActionRunsAsACommandAndSendsNothing() {
        // Standard error goes to a buffer and is restored in finally, so later tests keep the real
        // stream.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out));
        try {
            // Three arguments must run with nothing on standard error; two must print the
            // parameter count message.
            unnamed.TrackOutAppAction.main(new String[]{"started", "edition", "pro"});
            assertEquals("", out.toString());
            unnamed.TrackOutAppAction.main(new String[]{"started", "edition"});
            assertTrue(out.toString().contains("Incorrect number of parameters"));
        } finally {
            System.setErr(err);
        }
    }

    /** Starts the program's core in its own JVM, which prints what its lifecycle listener hears, then exits. */
    @Test
    public void lifecycleManagerRunsItsListenersAtStartAndStop() throws Exception {
        // The child runs this class's main with a fresh folder as core home, headless, with
        // standard error merged into the output read below.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), getClass().getName(), folder.newFolder("lifecycle").getPath())
                .redirectErrorStream(true).start();
        // The \A delimiter makes next() return everything up to end of stream, so this blocks
        // until the child closes its output; Scanner throws NoSuchElementException if the child
        // printed nothing.
        String output = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // (?s) lets .* cross line breaks; the output doubles as the failure message.
        assertTrue(output, output.matches("(?s).*application started.*application stopped.*"));
    }

    /**
     * Registers the listener before start so applicationStarted is heard, waits up to ten seconds
     * for it, then exits; the parent expects "application stopped" printed during that exit.
     */
    public static void main(String[] args) throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        SoapUI.getListenerRegistry().addListener(ApplicationListener.class, new ApplicationListener() {
            public void applicationStarted() {
                System.out.println("application started");
                started.countDown();
            }

            public void applicationShutdown() {
                System.out.println("application stopped");
            }
        });
        start(args[0]);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        System.exit(0);
    }
}
