/*
 * Creates new items through the same actions that menus and buttons use: the new-project action,
 * navigator pop-up entries, and step creation. answerDialogs installs dialogs that log each
 * question, or each list of offered choices, in asked and take the next entry from answers. The
 * answers must therefore be queued in the exact order the prompts occur. The tests check the
 * created model types, that they survive save and reload, and that requests and mocks respond when
 * run or started.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractMockResponse;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.*;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.impl.swing.SwingDialogs;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.apache.commons.cli.GnuParser;
import org.apache.commons.io.IOUtils;
import org.apache.commons.cli.Options;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static com.eviware.soapui.ready.virt.MockTest.freePort;
import static com.eviware.soapui.ready.virt.MockTest.send;
import static org.junit.Assert.*;

public class NewItemsTest extends ProStepTestBase {
    /**
     * Queue of prompt answers. poll returns null once it is empty, so extra prompts are answered
     * with null.
     */
    private final LinkedList<String> answers = new LinkedList<String>();
    /**
     * Holds question texts, and for choice prompts the offered options in Arrays.toString form.
     */
    private final List<String> asked = new ArrayList<String>();

    @Before
    public void answerDialogs() {
        UISupport.setDialogs(new SwingDialogs(null) {
            public String prompt(String question, String title, String value) {
                asked.add(question);
                return answers.poll();
            }

            public Object prompt(String question, String title, Object[] objects) {
                asked.add(Arrays.toString(objects));
                String answer = answers.poll();
                // Returns the offered object whose toString equals the answer. A null answer or no
                // match gives null.
                return Arrays.stream(objects).filter(o -> o.toString().equals(answer)).findFirst().orElse(null);
            }
        });
    }

    @After
    public void restoreDialogs() {
        UISupport.setDialogs(new SwingDialogs(null));
    }

    /**
     * Checks the component itself, then its children depth-first. When text is given, the match is
     * cast to AbstractButton, so a non-null text only works with button types.
     */
    private static <T extends Component> T find(Component component, Class<T> type, String text) {
        if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) {
            return type.cast(component);
        }
        for (Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
            T found = find(child, type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Navigator navigator, ModelItem item, String entry, int times) {
        for (int i = 0; i < times; i++) {
            // The pop-up is rebuilt on every pass and the entry's action is invoked directly. Each
            // pass may take further answers from the queue.
            find(navigator.buildPopup(item), JMenuItem.class, entry).getAction().actionPerformed(null);
        }
    }

    /**
     * Concatenates "SimpleClassName name; " for every item of every list, in order. Each item must
     * be a ModelItem.
     */
    private static String describe(List<?>... lists) {
        String text = "";
        for (List<?> list : lists) {
            for (Object item : list) {
                text += item.getClass().getSimpleName() + " " + ((ModelItem) item).getName() + "; ";
            }
        }
        return text;
    }

    @Test
    public void newProjectOffersTheImportAndDiscoveryMethodsAndAnEmptyProject() throws Exception {
        Options options = new Options();
        options.addOption("w", true, "workspace file");
        // The -w option sets the workspace file before createWorkspace reads it.
        SoapUI.processCommandLineArgs(new GnuParser().parse(options, new String[]{"-w", new File(folder.getRoot(), "new.xml").getPath()}));
        WorkspaceImpl workspace = (WorkspaceImpl) SoapUI.createWorkspace();
        File wsdl = folder.newFile("shop.wsdl");
        Files.write(wsdl.toPath(), ("<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'><binding name='ShopBinding'>"
                + "<operation name='GetOrder'/><operation name='PlaceOrder'/></binding></definitions>").getBytes("UTF-8"));
        File wadl = folder.newFile("library.wadl");
        Files.write(wadl.toPath(), ("<application xmlns='http://wadl.dev.java.net/2009/02'><resources base='http://localhost/api'>"
                + "<resource path='books'/><resource path='authors'/></resources></application>").getBytes("UTF-8"));
        // Each run first picks a kind, then gives a file or a name. The last run picks the
        // recording proxy and answers null to its port question.
        answers.addAll(Arrays.asList("WSDL definition (SOAP)", wsdl.getPath(), "WADL definition (REST)", wadl.getPath(),
                "Empty project", "Shop", "Ready! API internal proxy", null));
        for (int i = 0; i < 4; i++) {
            new SoapUI.NewWsdlProjectActionDelegate().actionPerformed(null);
        }
        // The first recorded entry is the list of offered ways to create a project.
        assertEquals("[WSDL definition (SOAP), WADL definition (REST), Internal browser, Ready! API internal proxy, Empty project]", asked.get(0));
        // The port question was asked last. The expected list below holds three projects, so the
        // null port added no project.
        assertEquals("Local port of the recording proxy", asked.get(asked.size() - 1));
        String projects = "";
        for (Project project : workspace.getProjectList()) {
            // Appends the first interface's operation count: 2 for shop (GetOrder, PlaceOrder), 2
            // for library (books, authors), and nothing for the empty project.
            projects += describe(Arrays.asList(project)) + (project.getInterfaceList().isEmpty() ? "" : project.getInterfaceAt(0).getOperationCount());
        }
        assertEquals("WsdlProjectPro shop; 2WsdlProjectPro library; 2WsdlProjectPro Shop; ", projects);
    }

    @Test
    public void popUpsAddProSuitesCaseLoadAndSecurityTestsAndMocksThatShowOpenAndReload() throws Exception {
        WorkspaceImpl workspace = new WorkspaceImpl(new File(folder.getRoot(), "items.xml").getPath());
        WsdlProjectPro shop = (WsdlProjectPro) workspace.createProject("Shop");
        Navigator navigator = new Navigator(workspace);
        // Empty and null answers add nothing, as the expected summary shows. Three suite clicks
        // give only A and B, and two SOAP mock clicks give only Soap.
        answers.addAll(Arrays.asList("A", "B", "", "Soap", null, "Rest", "Case", "Load", "Security"));
        click(navigator, shop, "New TestSuite", 3);
        click(navigator, shop, "New SOAP MockService", 2);
        click(navigator, shop, "New REST MockService", 1);
        click(navigator, shop.getTestSuiteAt(0), "New TestCase", 1);
        WsdlTestCase testCase = shop.getTestSuiteAt(0).getTestCaseAt(0);
        click(navigator, testCase, "New LoadTest", 1);
        click(navigator, testCase, "New SecurityTest", 1);

        for (ModelItem item : Arrays.<ModelItem>asList(testCase, testCase.getLoadTestList().get(0), testCase.getSecurityTestList().get(0),
                shop.getMockServiceAt(0), shop.getTestSuiteAt(0), shop.getTestSuiteAt(1))) {
            navigator.selectModelItem(item);
            assertSame(item, navigator.getSelectedItem());
            // Each item can be selected in the navigator and opens a panel whose class name
            // matches Pro...DesktopPanel.
            assertTrue(UISupport.showDesktopPanel(item).getClass().getSimpleName().matches("Pro\\w+DesktopPanel"));
        }
        assertNotNull(UISupport.showDesktopPanel(shop.getRestMockServiceList().get(0)));

        String expected = "WsdlTestSuitePro A; WsdlTestSuitePro B; WsdlTestCasePro Case; WsdlLoadTestPro Load; ProSecurityTest Security; "
                + "WsdlMockServicePro Soap; RESTMockServicePro Rest; ";
        File file = new File(folder.getRoot(), "Shop-soapui-project.xml");
        shop.saveAs(file.getPath());
        // The saved project and the one reloaded from the file must give the same summary, so each
        // item kind survives persistence.
        for (WsdlProjectPro project : Arrays.asList(shop, new WsdlProjectPro(file.getPath()))) {
            testCase = project.getTestSuiteAt(0).getTestCaseAt(0);
            assertEquals(expected, describe(project.getTestSuiteList(), project.getTestSuiteAt(0).getTestCaseList(), testCase.getLoadTestList(),
                    testCase.getSecurityTestList(), project.getMockServiceList(), project.getRestMockServiceList()));
        }
    }

    @Test
    public void soapAndRestRequestStepsAskForTheirOperationAndMethodAndAreAnsweredOnARun() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The service echoes the method, the URI and the body, so the assertions can see
            // exactly what each step sent.
            byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + IOUtils.toString(exchange.getRequestBody(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort();
        WsdlInterface iface = (WsdlInterface) project.addNewInterface("Shop", WsdlInterface.WSDL_TYPE);
        iface.addNewOperation("GetPrice", "urn:getPrice");
        iface.addNewOperation("GetStock", "urn:getStock");
        iface.addEndpoint(url + "/soap");
        RestService service = (RestService) project.addNewInterface("Api", RestService.TYPE);
        service.addEndpoint(url);
        // The path parameter id with value 7 fills the {id} template, giving /items/7.
        service.addNewResource("items", "/items/{id}").addNewMethod("Add", HttpMethod.POST).getParams().put("id", "7");
        // Answers the SOAP operation choice first and the REST method choice second, in the order
        // the steps are added.
        answers.addAll(Arrays.asList("Shop - GetStock", "Api - items - Add"));
        WsdlTestRequestStep soap = (WsdlTestRequestStep) testCase.addTestStep(WsdlTestRequestStep.TYPE, "Soap");
        RestTestRequestStep rest = (RestTestRequestStep) testCase.addTestStep(RestTestRequestStep.TYPE, "Rest");
        rest.setPropertyValue("Request", "{}");
        try {
            assertEquals(TestRunner.Status.FINISHED, run().getStatus());
        } finally {
            server.stop(0);
        }
        // The operation prompt offered both operations of the interface.
        assertEquals("[Shop - GetPrice, Shop - GetStock]", asked.get(0));
        // (?s) lets .* cross the line breaks of the SOAP envelope.
        assertTrue(soap.getPropertyValue("Response").matches("(?s)POST /soap .*<GetStock/>.*"));
        assertEquals("POST /items/7 {}", rest.getPropertyValue("Response"));
    }

    @Test
    public void soapRequestStepWithNoOperationInTheProjectSaysSoAndAddsNothing() {
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        SoapUI.log.addAppender(appender);
        // With no SOAP operation in the project, addTestStep returns null.
        assertNull(testCase.addTestStep(WsdlTestRequestStep.TYPE, "Soap"));
        SoapUI.log.removeAppender(appender);
        // The sum is 0 only if the test case has no steps, the config holds no step entries, and
        // no prompt was asked.
        assertEquals(0, testCase.getTestStepCount() + testCase.getConfig().getTestStepList().size() + asked.size());
        assertTrue(log.toString().contains("No SOAP operation in project"));
    }

    @Test
    public void mockPopUpsGiveOperationActionAndResponsesThatAnswerWhenStartedFromTheirPanels() throws Exception {
        Navigator navigator = new Navigator(new WorkspaceImpl(new File(folder.getRoot(), "mocks.xml").getPath()));
        ((WsdlInterface) project.addNewInterface("Shop", WsdlInterface.WSDL_TYPE)).addNewOperation("GetPrice", "urn:getPrice");
        // Two ports are taken up front so the SOAP and REST mocks listen separately.
        int[] ports = {freePort(), freePort()};
        WsdlMockService soap = project.addNewMockService("Soap");
        RestMockService rest = project.addNewRestMockService("Rest");
        soap.getConfig().setPort(ports[0]);
        rest.getConfig().setPort(ports[1]);
        // Queued in prompt order: the operation choice, two response names, then the REST path,
        // method and response name.
        answers.addAll(Arrays.asList("Shop - GetPrice", "gold", "silver", "/users", "GET", "ok"));
        click(navigator, soap, "New MockOperation", 1);
        click(navigator, soap.getMockOperationAt(0), "New MockResponse", 2);
        click(navigator, rest, "New MockAction", 1);
        click(navigator, rest.getMockOperationAt(0), "New MockResponse", 1);
        for (AbstractMockResponse<?> response : Arrays.asList(soap.getMockOperationAt(0).getMockResponseAt(0),
                soap.getMockOperationAt(0).getMockResponseAt(1), rest.getMockOperationAt(0).getMockResponseAt(0))) {
            // Each response body is set to its own name, such as <gold/>, so the replies can be
            // told apart.
            find(UISupport.showDesktopPanel(response).getComponent(), JTextArea.class, null).setText("<" + response.getName() + "/>");
        }
        find(UISupport.showDesktopPanel(soap).getComponent(), AbstractButton.class, "Start").doClick();
        AbstractButton restStart = find(UISupport.showDesktopPanel(rest).getComponent(), AbstractButton.class, "Start");
        restStart.doClick();
        try {
            String body = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body><GetPrice/></s:Body></s:Envelope>";
            assertTrue(send("http://localhost:" + ports[0] + "/", body).endsWith(" <gold/>"));
            // Two identical calls return gold and then silver, so the two responses answer in
            // turn.
            assertTrue(send("http://localhost:" + ports[0] + "/", body).endsWith(" <silver/>"));
            assertTrue(send("http://localhost:" + ports[1] + "/users", null).endsWith(" <ok/>"));
        } finally {
            soap.getMockRunner().stop();
            // The REST mock is stopped by pressing its Start button a second time.
            restStart.doClick();
        }
    }
}
