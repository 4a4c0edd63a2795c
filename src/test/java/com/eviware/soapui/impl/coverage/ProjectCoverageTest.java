/*
 * Checks coverage of a one-operation SOAP contract as it is fed from three sources: test-suite run
 * results, results from the mock service, and exchanges passing through a monitor proxy. It also
 * checks the coverage inspectors attached to request and mock-response editors. Setup writes an
 * XSD, and a WSDL that imports it, into a temporary folder, and starts the core with its home and
 * licence folders there. It then builds a project whose interface points at that WSDL and starts a
 * mock on a free port that answers PlaceOrder with a fixed receipt. Each test builds its own
 * ProjectCoverage over the shared project, and the mock is stopped after every test.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.coverage.inspector.CoverageInspectorFactory;
import com.eviware.soapui.impl.coverage.panels.AssertionTableModel;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListenerAdapter;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.support.MockRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jdesktop.swingx.treetable.TreeTableModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ProjectCoverageTest {
    static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:shop'>"
            + "<xs:element name='order'><xs:complexType><xs:sequence><xs:element name='id' type='xs:string'/>"
            + "<xs:element name='item' maxOccurs='unbounded'><xs:complexType><xs:sequence><xs:element name='sku' type='xs:string'/>"
            + "<xs:element name='qty' type='xs:int' minOccurs='0'/></xs:sequence></xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element>"
            + "<xs:element name='receipt'><xs:complexType><xs:sequence><xs:element name='total' type='xs:decimal'/></xs:sequence></xs:complexType></xs:element></xs:schema>";
    /**
     * The WSDL has no binding or service, and it pulls its types from shop.xsd through a relative
     * schemaLocation. The XSD must therefore sit beside it under exactly that name before the
     * definition is read.
     */
    static final String WSDL = "<w:definitions xmlns:w='http://schemas.xmlsoap.org/wsdl/' xmlns:t='urn:shop' targetNamespace='urn:shop'>"
            + "<w:types><xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:import namespace='urn:shop' schemaLocation='shop.xsd'/></xs:schema></w:types>"
            + "<w:message name='In'><w:part name='p' element='t:order'/></w:message><w:message name='Out'><w:part name='p' element='t:receipt'/></w:message>"
            + "<w:portType name='Shop'><w:operation name='PlaceOrder'><w:input message='t:In'/><w:output message='t:Out'/></w:operation></w:portType></w:definitions>";
    /**
     * The order carries an id and a single item with only a sku; the optional qty is left out.
     */
    static final String ORDER = "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'><e:Body>"
            + "<order xmlns='urn:shop'><id>1</id><item><sku>pen</sku></item></order></e:Body></e:Envelope>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    WsdlProject project;
    WsdlOperation operation;
    WsdlMockService mockService;
    String mockUrl;

    @Before
    public void projectWithContractAndMock() throws Exception {
        // Both properties are set before the core is created, so that its home and licence files
        // land in this test's temporary folder.
        System.setProperty("soapui.home", folder.getRoot().getPath());
        System.setProperty("readyapi.license.dir", folder.newFolder("licenses").getPath());
        new SoapUIPro.SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()), false,
                new File(folder.getRoot(), "settings.xml").getPath());
        Files.write(folder.newFile("shop.xsd").toPath(), XSD.getBytes(StandardCharsets.UTF_8));
        File wsdl = folder.newFile("shop.wsdl");
        Files.write(wsdl.toPath(), WSDL.getBytes(StandardCharsets.UTF_8));
        project = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(null, null);
        WsdlInterface iface = (WsdlInterface) project.addNewInterface("ShopBinding", WsdlInterface.WSDL_TYPE);
        // The definition is a file URI, so the relative shop.xsd import resolves inside the
        // temporary folder.
        iface.getConfig().setDefinition(wsdl.toURI().toString());
        // The name matches the portType operation and the name used by requestStep. The second
        // argument, "place", is the SOAPAction that post sends.
        operation = iface.addNewOperation("PlaceOrder", "place");
        mockService = project.addNewMockService("ShopMock");
        int port = freePort();
        // The port is written into the mock's config before start, and the same number is reused
        // in mockUrl.
        mockService.getConfig().setPort(port);
        mockService.addNewMockOperation(operation).addNewMockResponse("ok").setResponseContent(
                "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'><e:Body><receipt xmlns='urn:shop'><total>2</total></receipt></e:Body></e:Envelope>");
        mockService.start();
        mockUrl = "http://localhost:" + port + "/";
    }

    @After
    public void stopMock() {
        // Stopping the runner started in setup releases the mock's port before the next test sets
        // up a new one.
        mockService.getMockRunner().stop();
    }

    static int freePort() throws Exception {
        // Binding port 0 lets the system pick a free port. The try-with-resources closes the
        // socket again, so the caller can bind the returned number.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The step refers to its interface and operation only by the names "ShopBinding" and
     * "PlaceOrder", so these must match the ones created in projectWithContractAndMock.
     */
    static WsdlTestRequestStep requestStep(WsdlTestCase testCase) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(WsdlTestRequestStep.TYPE);
        config.setName("Order");
        // addNewConfig yields a generic XML object; changeType retypes it as a RequestStepConfig
        // so that interface and operation can be set on it.
        RequestStepConfig request = (RequestStepConfig) config.addNewConfig().changeType(RequestStepConfig.type);
        request.setInterface("ShopBinding");
        request.setOperation("PlaceOrder");
        return (WsdlTestRequestStep) testCase.insertTestStep(config, -1);
    }

    /**
     * Sends the SOAP body with the "place" SOAPAction so the mock dispatches to PlaceOrder.
     * Reading the response code is what actually performs the exchange, and it also asserts
     * success.
     */
    static void post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("SOAPAction", "place");
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    /**
     * Cells in the coverage column hold Coverage objects. This casts and formats them as
     * covered/total with a truncated percentage, so 6/7 shows as 85%.
     */
    static String coverage(Object node) {
        return new FormatCoverage((Coverage) node).coverageFraction();
    }

    @Test
    public void suiteRunCoversContractPerOperationMessageAndStepWithAssertionTable() throws Exception {
        WsdlTestSuite suite = project.addNewTestSuite("Orders");
        WsdlTestCase testCase = suite.addNewTestCase("Place");
        WsdlTestRequestStep step = requestStep(testCase);
        step.getTestRequest().setEndpoint(mockUrl);
        step.getTestRequest().setRequestContent(ORDER);
        step.getTestRequest().addAssertion("XPath Match");

        // What the licensed suite panel's coverage tab does (ProWsdlTestSuiteDesktopPanel)
        ProjectCoverage projectCoverage = new ProjectCoverage(project, new CoverageConfig(project), true);
        // The panel wraps the same ProjectCoverage, so the update after accumulation refreshes it
        // from the results fed in below.
        EnableableCoveragePanel panel = new EnableableCoveragePanel(projectCoverage, true, "help");
        panel.showAssertionTable();
        WsdlTestSuiteRunner runner = new WsdlTestSuiteRunner(suite, new StringToObjectMap());
        // Results are read as soon as start returns, so the run must already be finished at that
        // point.
        runner.start(false);
        // Only the first test case's results are taken, and each step result is accumulated one at
        // a time.
        for (TestStepResult result : runner.getResults().get(0).getResults()) {
            projectCoverage.accumulateTestStep(result);
        }
        panel.update();

        TreeTableModel tree = projectCoverage.getTreeModel();
        // The root's first child leads to PlaceOrder, whose two children are its messages. The
        // operation value is the sum of the message values: 4+2 over 5+2 gives 6/7.
        Object opNode = tree.getChild(tree.getChild(tree.getRoot(), 0), 0);
        assertEquals("6/7 (85%)", coverage(tree.getValueAt(opNode, ProjectCoverage.COVERAGE_COL)));
        assertEquals("4/5 (80%)", coverage(tree.getValueAt(tree.getChild(opNode, 0), ProjectCoverage.COVERAGE_COL)));
        assertEquals("2/2 (100%)", coverage(tree.getValueAt(tree.getChild(opNode, 1), ProjectCoverage.COVERAGE_COL)));
        // Two levels below the root's second child is the run's step, which reports the same 6/7
        // as the operation it called.
        Object stepNode = tree.getChild(tree.getChild(tree.getChild(tree.getRoot(), 1), 0), 0);
        assertEquals("6/7 (85%)", coverage(tree.getValueAt(stepNode, ProjectCoverage.COVERAGE_COL)));

        AssertionTableModel table = new AssertionTableModel(projectCoverage);
        // Filtering on the test case leaves the one XPath Match assertion. Column 3 holds its
        // name, and getRowFor maps that assertion back to row 0.
        table.setFilter(null, testCase);
        assertEquals(1, table.getRowCount());
        assertEquals("XPath Match", table.getValueAt(0, 3).toString());
        assertEquals(0, table.getRowFor(step.getTestRequest().getAssertionList().get(0)));
    }

    @Test
    public void mockResultsAndMonitoredExchangesAddToTheirCoverage() throws Exception {
        final ProjectCoverage mockCoverage = new ProjectCoverage(project, new CoverageConfig(project), false);
        mockCoverage.addMockService(mockService);
        mockCoverage.setMaxResults(10);
        // The listener runs on the mock's thread. Checked exceptions are wrapped so they are not
        // silently dropped by the adapter signature.
        mockService.addMockRunListener(new MockRunListenerAdapter() {
            public void onMockResult(MockResult result) {
                try {
                    mockCoverage.accumulateMockResult(mockService, result);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        ((RestService) project.addNewInterface("Items", RestService.TYPE)).addNewResource("Items", "/items")
                .addNewMethod("GET", RestRequestInterface.HttpMethod.GET);
        final ProjectCoverage monitorCoverage = new ProjectCoverage(project, new CoverageConfig(project), false);
        int port = freePort();
        // The monitor listens on a new port and forwards to mockUrl. One POST to it therefore
        // reaches both the monitor coverage and, through the mock, the mock coverage.
        SoapMonitor monitor = new SoapMonitor(project, port, mockUrl, null, new JXToolBar(), false, null);
        monitor.addSoapMonitorListener(new MonitorListenerAdapter() {
            public void onMessageExchange(WsdlMonitorMessageExchange exchange) {
                try {
                    monitorCoverage.accumulateMessageExchange(exchange);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The order goes through the monitor to the mock; the following GET targets the /items
        // path of the REST resource added above.
        post("http://localhost:" + port + "/", ORDER);
        ((HttpURLConnection) new URL("http://localhost:" + port + "/items").openConnection()).getResponseCode();
        // both answer before telling their listeners
        for (int i = 0; i < 50 && monitorCoverage.getCovered() + mockCoverage.getCovered() < 13; i++) {
            // Polling in 100 ms steps caps the wait at 5 seconds. The threshold 13 is the 6
            // covered mock nodes plus the 7 covered monitor nodes asserted below, so the loop ends
            // once both listeners have run.
            Thread.sleep(100);
        }
        monitor.stop();

        assertEquals("6/7 (85%)", coverage(mockCoverage.getTreeModel().getValueAt(
                mockCoverage.getOperationCoverage(operation), ProjectCoverage.COVERAGE_COL)));
        // The monitor coverage is formatted for the whole project rather than one node; 7/8 is
        // 87.5%, shown truncated as 87%.
        assertEquals("7/8 (87%)", new FormatCoverage(monitorCoverage).coverageFraction());
    }

    @Test
    public void inspectorsShowCoverageOfEditedRequestAndOfLastMockRequest() throws Exception {
        WsdlTestRequestStep step = requestStep(project.addNewTestSuite("S").addNewTestCase("C"));
        // Inspecting ORDER against the step's request gives the same 4/5 as the request message
        // node in the suite test.
        assertEquals("Coverage: 4/5 (80%)", inspect(ORDER, step.getTestRequest()));

        WsdlMockResponse response = mockService.getMockOperationAt(0).getMockResponseAt(0);
        // With no document text, the mock response's inspector has nothing to measure until the
        // mock has received a request, and shows "?".
        assertEquals("Coverage: ?", inspect(null, response));
        // Dropping the id element takes the last request from 4 covered down to 3 of 5, which the
        // inspector then reports.
        post(mockUrl, ORDER.replace("<id>1</id>", ""));
        assertEquals("Coverage: 3/5 (60%)", inspect(null, response));
    }

    @Test
    public void releasedInspectorsNoLongerFollowTheirDocument() throws Exception {
        WsdlTestRequestStep step = requestStep(project.addNewTestSuite("S").addNewTestCase("C"));
        // The mock is sent a request first, so its response's inspector has a last request to
        // follow.
        post(mockUrl, ORDER);
        for (ModelItem item : new ModelItem[]{step.getTestRequest(), mockService.getMockOperationAt(0).getMockResponseAt(0)}) {
            DefaultXmlDocument document = new DefaultXmlDocument(ORDER);
            AbstractXmlInspector inspector = inspector(document, item);
            String title = inspector.getTitle();
            inspector.release();
            // Setting the content again fires a change on the document. A title that stays the
            // same shows the released inspector no longer listens to it.
            document.setDocumentContent(document.getDocumentContent(null));
            assertEquals(title, inspector.getTitle());
        }
    }

    @Test
    public void coverageWithoutTreeReleasesAndCountsAgainOnceAFailedOperationConfigures() throws Exception {
        // A coverage whose tree was never built must still release without throwing.
        new ProjectCoverage(project, new CoverageConfig(project), false).release();

        // with no definition the default message is built from the name, which here is no element name
        WsdlOperation other = ((WsdlInterface) project.addNewInterface("Other", WsdlInterface.WSDL_TYPE)).addNewOperation("Get Order", "get");
        WsdlTestCase testCase = project.addNewTestSuite("S").addNewTestCase("C");
        WsdlTestRequestStep step = requestStep(testCase);
        step.getTestRequest().setEndpoint(mockUrl);
        step.getTestRequest().setRequestContent(ORDER);
        WsdlTestCaseRunner runner = new WsdlTestCaseRunner(testCase, null);
        runner.start(false);
        ProjectCoverage projectCoverage = new ProjectCoverage(project, new CoverageConfig(project), false);
        try {
            // Accumulating is expected to throw while the "Get Order" operation cannot be
            // configured. The empty catch lets the test go on with the same coverage object.
            projectCoverage.accumulateTestStep(runner.getResults().get(0));
            fail();
        } catch (Exception e) {
        }
        // After the rename the same result is accumulated again, and PlaceOrder's coverage comes
        // out as in the suite test.
        other.setName("GetOrder");
        projectCoverage.accumulateTestStep(runner.getResults().get(0));
        assertEquals("6/7 (85%)", coverage(projectCoverage.getOperationCoverage(operation)));
    }

    // built by the registered factory, updated as when shown
    String inspect(String text, ModelItem modelItem) throws Exception {
        // A null text is passed for mock responses, whose inspector measures the mock's last
        // request instead of the editor content.
        return inspector(new DefaultXmlDocument(text), modelItem).getTitle();
    }

    AbstractXmlInspector inspector(DefaultXmlDocument document, ModelItem modelItem) throws Exception {
        AbstractXmlInspector inspector = (AbstractXmlInspector) new CoverageInspectorFactory().createRequestInspector(
                new XmlEditor<DefaultXmlDocument>(document), modelItem);
        // update is looked up on the inspector's concrete class and made accessible, since it
        // cannot be called directly from here.
        Method update = inspector.getClass().getDeclaredMethod("update");
        update.setAccessible(true);
        update.invoke(inspector);
        return inspector;
    }
}
