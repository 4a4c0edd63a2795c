/*
 * Opens Pro desktop panels for test cases, suites, the project and single steps through
 * UISupport.showDesktopPanel, clicks their buttons, then polls step properties for the result.
 * startCoreAndService must run first: it installs the Pro core, starts an echo service and creates
 * the shared static project whose Shop interface SOAP steps name. Tests add their own suite to
 * that one project, so a project-level run also reaches suites added by other tests. Request step
 * panels run in a separate JVM through the nested RequestPanels main, which repeats the setup
 * there and prints each response for the parent test to check.
 */
package com.eviware.soapui.impl.wsdl.panels;

import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlProjectDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuiteDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.*;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.*;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Guice;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Scanner;

import javax.swing.AbstractButton;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Panels opened as the navigator opens them (through their registered builders); their Run buttons clicked. */
public class ProTestPanelTest {
    /**
     * One folder for the whole class, since the core and project made in setUp outlive each test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static String url;
    static WsdlProjectPro project;

    @BeforeClass
    public static void setUp() throws Exception {
        startCoreAndService(folder);
    }

    /** The Pro core as the program starts it, and a local service echoing method, path and body. */
    static void startCoreAndService(TemporaryFolder folder) throws Exception {
        // Both properties are set before the core is constructed, so its home and license
        // directory lie in the temporary folder.
        System.setProperty("soapui.home", folder.getRoot().getPath());
        System.setProperty("readyapi.license.dir", folder.newFolder("licenses").getPath());
        SoapUIPro.SoapUIProCore core = new SoapUIPro.SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()),
                false, new File(folder.getRoot(), "soapui-settings.xml").getPath());
        // Registered as the global core before afterStartup, so code that asks SoapUI for its core
        // finds this one.
        SoapUI.setSoapUICore(core);
        core.afterStartup(new WorkspaceImpl(new File(folder.getRoot(), "workspace.xml").getPath()));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes the whole body one token; an empty body has no token and
            // echoes nothing between the tags. For example, a POST to /soap with <price/> gets
            // back <echo method="POST" path="/soap"><price/></echo>.
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            byte[] out = ("<echo method=\"" + exchange.getRequestMethod() + "\" path=\"" + exchange.getRequestURI() + "\">"
                    + (body.hasNext() ? body.next() : "") + "</echo>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // No trailing slash: callers append their own path, such as /soap.
        url = "http://localhost:" + server.getAddress().getPort();
        // An unsaved project; addSoapStep refers by name to the Shop interface and GetPrice
        // operation added below.
        project = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(null, null);
        ((WsdlInterface) project.addNewInterface("Shop", WsdlInterface.WSDL_TYPE)).addNewOperation("GetPrice", "urn:getPrice");
    }

    /**
     * The suite and its test case get the same name, so each test passes a name no other test
     * uses.
     */
    static WsdlTestCase newTestCase(String name) {
        return project.addNewTestSuite(name).addNewTestCase(name);
    }

    /**
     * Builds the step from raw config instead of addTestStep, so the interface, operation,
     * endpoint and body are named up front. changeType turns the empty generic config into a
     * RequestStepConfig.
     */
    static WsdlTestRequestStep addSoapStep(WsdlTestCase testCase, String body) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(WsdlTestRequestStep.TYPE);
        config.setName("Soap");
        RequestStepConfig stepConfig = (RequestStepConfig) config.addNewConfig().changeType(RequestStepConfig.type);
        stepConfig.setInterface("Shop");
        stepConfig.setOperation("GetPrice");
        stepConfig.addNewRequest().setEndpoint(url + "/soap");
        stepConfig.getRequest().setRequest(body);
        return (WsdlTestRequestStep) testCase.insertTestStep(config, -1);
    }

    /**
     * Opens the panel the way the navigator does and fails unless the panel's class is exactly
     * panelClass, so a builder returning any other class is caught here.
     */
    static Component open(ModelItem item, Class<?> panelClass) {
        Component panel = UISupport.showDesktopPanel(item).getComponent();
        assertEquals(panelClass, panel.getClass());
        return panel;
    }

    /**
     * Depth-first search that clicks only the first button labelled Run and then stops; the
     * boolean ends the recursion, and the tests ignore it.
     */
    static boolean clickRun(Component component) {
        if (component instanceof AbstractButton && "Run".equals(((AbstractButton) component).getText())) {
            ((AbstractButton) component).doClick();
            return true;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                if (clickRun(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), then asserts, so a timeout fails
     * showing the last value seen.
     */
    static void await(WsdlTestStep step, String property, String value) throws InterruptedException {
        for (int i = 0; i < 200 && !value.equals(step.getPropertyValue(property)); i++) {
            Thread.sleep(50);
        }
        assertEquals(value, step.getPropertyValue(property));
    }

    /**
     * The same test case is run from its own panel, then its suite's panel, then the project's.
     * Resetting result to null before each click makes every await wait for a new run. Second sits
     * in the same suite, so it must have run by the end.
     */
    @Test
    public void testCaseSuiteAndProjectPanelsRunTheirTestCases() throws Exception {
        WsdlTestCase testCase = newTestCase("Panels");
        ModelItem[] items = {testCase, testCase.getTestSuite(), testCase.getTestSuite().getProject()};
        Class<?>[] panels = {ProWsdlTestCaseDesktopPanel.class, ProWsdlTestSuiteDesktopPanel.class, ProWsdlProjectDesktopPanel.class};
        WsdlGroovyScriptTestStep first = (WsdlGroovyScriptTestStep) testCase.addTestStep(WsdlGroovyScriptTestStep.TYPE, "First");
        WsdlGroovyScriptTestStep second = (WsdlGroovyScriptTestStep) testCase.getTestSuite().addNewTestCase("Second")
                .addTestStep(WsdlGroovyScriptTestStep.TYPE, "Second");
        first.setScript("'ran'");
        second.setScript("'ran'");
        for (int i = 0; i < items.length; i++) {
            first.setPropertyValue("result", null);
            clickRun(open(items[i], panels[i]));
            await(first, "result", "ran");
        }
        await(second, "result", "ran");
    }

    /**
     * The Goto, Manual, Run TestCase and Mock Response panels only have to open with the right
     * class; the Script and Transfer panels are also run. The transfer copies Script's result into
     * Values.out, so "ran" arrives there only after the script panel's run has set result.
     */
    @Test
    public void stepPanelsOpenAndGroovyAndTransferPanelsRunTheirSteps() throws Exception {
        WsdlTestCase testCase = newTestCase("StepPanels");
        WsdlGroovyScriptTestStep groovy = (WsdlGroovyScriptTestStep) testCase.addTestStep(WsdlGroovyScriptTestStep.TYPE, "Script");
        groovy.setScript("'ran'");
        WsdlTestStep values = testCase.addTestStep(WsdlPropertiesTestStep.TYPE, "Values");
        values.addProperty("out");
        PropertyTransfersTestStep transfers = (PropertyTransfersTestStep) testCase.addTestStep(PropertyTransfersTestStep.TYPE, "Transfer");
        PropertyTransfer transfer = transfers.addTransfer("copy");
        transfer.setSourceStepName("Script");
        transfer.setSourcePropertyName("result");
        transfer.setTargetStepName("Values");
        transfer.setTargetPropertyName("out");

        open(values, ProPropertiesStepDesktopPanel.class);
        open(testCase.addTestStep(WsdlGotoTestStep.TYPE, "Goto"), ProGotoStepDesktopPanel.class);
        open(testCase.addTestStep(ManualTestStep.TYPE, "Manual"), ProManualTestStepDesktopPanel.class);
        open(testCase.addTestStep(WsdlRunTestCaseTestStep.TYPE, "Call"), ProWsdlRunTestCaseStepDesktopPanel.class);
        open(testCase.addTestStep(WsdlMockResponseTestStep.TYPE, "Mock"), ProWsdlMockResponseStepDesktopPanel.class);
        clickRun(open(groovy, ProGroovyScriptStepDesktopPanel.class));
        await(groovy, "result", "ran");
        clickRun(open(transfers, ProPropertyTransfersDesktopPanel.class));
        await(values, "out", "ran");
    }

    /** The request step panels need a display (their header tables take drops), so they open in a child JVM on it. */
    @Test
    public void requestStepPanelsOpenOnADisplayAndSubmitTheirRequests() throws Exception {
        // Skipped when no DISPLAY is set. The child uses the same Java and class path, runs
        // headed, and gets a fresh folder as its argument. Standard error is merged into the
        // output so that it shows in failure messages.
        Assume.assumeTrue(System.getenv("DISPLAY") != null);
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=false",
                "-cp", System.getProperty("java.class.path"), RequestPanels.class.getName(), folder.newFolder("display").getPath())
                .redirectErrorStream(true).start();
        // Reads until the child closes its output, then expects exit status 0. Each expected line
        // is a panel's class name followed by the echo its Submit produced.
        String out = new Scanner(child.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals(out, 0, child.waitFor());
        assertTrue(out, out.contains("ProWsdlTestRequestDesktopPanel <echo method=\"POST\" path=\"/soap\"><price/></echo>"));
        assertTrue(out, out.contains("ProRestTestRequestDesktopPanel <echo method=\"GET\" path=\"/items\"></echo>"));
        assertTrue(out, out.contains("ProHttpTestRequestDesktopPanel <echo method=\"PUT\" path=\"/put\"><a/></echo>"));
    }

    /**
     * Entry point for the child JVM. Its statics start empty, so it builds its own core, service
     * and project in a temporary folder under the path given as args[0].
     */
    public static class RequestPanels {
        public static void main(String[] args) throws Exception {
            TemporaryFolder root = new TemporaryFolder(new File(args[0]));
            root.create();
            startCoreAndService(root);
            WsdlTestCase testCase = newTestCase("Display");
            WsdlTestStep soap = addSoapStep(testCase, "<price/>");
            // Adds a REST interface with resource /items and a GET method; RestRequestStepFactory
            // then turns its request into a test step's config.
            RestRequest rest = ((RestService) ((WsdlProjectPro) testCase.getTestSuite().getProject()).addNewInterface("Rest", RestService.TYPE))
                    .addNewResource("Items", "/items").addNewMethod("GET", RestRequestInterface.HttpMethod.GET).addNewRequest("Request 1");
            rest.setEndpoint(url + "/items");
            WsdlTestStep restStep = testCase.insertTestStep(RestRequestStepFactory.createConfig(rest, "Rest"), -1);
            HttpTestRequestStep http = (HttpTestRequestStep) testCase.addTestStep(HttpTestRequestStep.TYPE, "Http");
            http.getTestRequest().setMethod("PUT");
            http.getTestRequest().setEndpoint(url + "/put");
            http.getTestRequest().setRequestContent("<a/>");
            // For each step: open its panel, click Submit, poll Response for about 10 seconds, and
            // print the panel's class name with what came back, or null if nothing arrived.
            for (WsdlTestStep step : new WsdlTestStep[] {soap, restStep, http}) {
                Component panel = UISupport.showDesktopPanel(step).getComponent();
                click(panel, "Submit");
                for (int i = 0; i < 200 && step.getPropertyValue("Response") == null; i++) {
                    Thread.sleep(50);
                }
                System.out.println(panel.getClass().getSimpleName() + " " + step.getPropertyValue("Response"));
            }
            // Exits with status 0, the status the parent test asserts.
            System.exit(0);
        }

        /**
         * Same depth-first search as clickRun, but for any button text; components that are not
         * containers yield an empty child array.
         */
        static boolean click(Component component, String text) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                ((AbstractButton) component).doClick();
                return true;
            }
            for (Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
                if (click(child, text)) {
                    return true;
                }
            }
            return false;
        }
    }
}
