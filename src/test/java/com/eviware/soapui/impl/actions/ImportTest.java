/*
 * Tests imports of projects, virt packages, WSDL and WADL files and discovered REST requests into
 * a workspace, then sends the resulting requests. Before each test the fixture makes a workspace
 * in the base class's folder, has every choice prompt pick its last option, collects ERROR
 * messages from the root logger and starts an HTTP server on a free loopback port that records
 * each request's host and URI. After each test the server stops and logger and dialogs are put
 * back. Refusals are checked through the collected errors and an empty project list; sending
 * through the recorded hits.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.actions.request.CopyRequestToTestRequestsAction;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.ProStepTestBase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.ui.Navigator;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XFileDialogs;
import com.eviware.x.impl.swing.SwingDialogs;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.servicev.utils.VirtProjectHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class ImportTest extends ProStepTestBase {
    /**
     * Well-formed XML that is neither a project, a WSDL nor a WADL, used as the wrong input in
     * each refusal test.
     */
    private static final String NOTES = "<notes><note>call Ann</note></notes>";
    /**
     * Vectors because the server thread appends hits, and log events may come from other threads,
     * while the test thread reads; JUnit builds a new instance per test, so both lists start
     * empty.
     */
    private final List<String> errors = new Vector<String>();
    private final List<String> hits = new Vector<String>();
    /**
     * Keeps only ERROR events, by their rendered message, so no layout is needed.
     */
    private final AppenderSkeleton appender = new AppenderSkeleton() {
        protected void append(LoggingEvent event) {
            if (event.getLevel() == Level.ERROR)
                errors.add(event.getRenderedMessage());
        }

        public void close() {
        }

        public boolean requiresLayout() {
            return false;
        }
    };
    /**
     * Captured when the test instance is built, before the Before method replaces them, so restore
     * can put the originals back.
     */
    private final XDialogs dialogs = UISupport.getDialogs();
    private final XFileDialogs fileDialogs = UISupport.getFileDialogs();
    private WorkspaceImpl workspace;
    private HttpServer server;
    private String base;

    @Before
    public void answerLastChoiceAndServeLocalhost() throws Exception {
        workspace = new WorkspaceImpl(new File(folder.getRoot(), "ws.xml").getPath());
        UISupport.setDialogs(new SwingDialogs(null) {
            public Object prompt(String question, String title, Object[] options) {
                return options[options.length - 1];
            }
        });
        Logger.getRootLogger().addAppender(appender);
        // Port 0 takes a free ephemeral port; backlog 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "") + exchange.getRequestURI());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void restore() {
        server.stop(0);
        Logger.getRootLogger().removeAppender(appender);
        UISupport.setDialogs(dialogs);
        UISupport.setFileDialogs(fileDialogs);
    }

    private String file(String name, String content) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file.getPath();
    }

    /**
     * Runs every import method whose label starts with the prefix, creating the method object
     * twice per match, then returns the workspace's last project or null; if this import added
     * nothing, an earlier project comes back.
     */
    private Project importBy(String label, String file) {
        for (ImportMethodFactory factory : SoapUI.getSoapUICore().getFactoryRegistry().getFactories(ImportMethodFactory.class)) {
            if (factory.createNewImportMethod().getLabel().startsWith(label))
                factory.createNewImportMethod().getImportAction().perform(workspace, file);
        }
        return workspace.getProjectList().isEmpty() ? null : workspace.getProjectList().get(workspace.getProjectList().size() - 1);
    }

    /**
     * Two operations, GetOrder and PlaceOrder, both taking an Order element with an int id, at
     * base + "/shop".
     */
    private WsdlInterface importShopWsdl() throws Exception {
        return (WsdlInterface) importBy("WSDL", file("shop.wsdl", "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' "
                + "xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:shop'><types><xs:schema targetNamespace='urn:shop'>"
                + "<xs:element name='Order'><xs:complexType><xs:sequence><xs:element name='id' type='xs:int'/></xs:sequence>"
                + "</xs:complexType></xs:element></xs:schema></types><message name='In'><part name='p' element='tns:Order'/></message>"
                + "<portType name='P'><operation name='GetOrder'><input message='tns:In'/></operation><operation name='PlaceOrder'>"
                + "<input message='tns:In'/></operation></portType><binding name='Shop'><operation name='GetOrder'/><operation name='PlaceOrder'/></binding>"
                + "<service><port binding='tns:Shop'><address location='" + base + "/shop'/></port></service></definitions>")).getInterfaceAt(0);
    }

    /**
     * Three resources under base + "/api/": books with GET (query q) and POST, books/{id} whose
     * template id defaults to 7, and authors.
     */
    private RestService importLibraryWadl() throws Exception {
        return (RestService) importBy("WADL", file("library.wadl", "<application xmlns='http://wadl.dev.java.net/2009/02'>"
                + "<resources base='" + base + "/api/'><resource path='books'><method name='GET'><request>"
                + "<param name='q' style='query'/></request></method><method name='POST'/><resource path='{id}'>"
                + "<param name='id' style='template' default='7'/><method name='GET'/></resource></resource>"
                + "<resource path='authors'><method name='GET'/></resource></resources></application>")).getInterfaceAt(0);
    }

    /**
     * The resource index picks the operation; the first method's first request is returned.
     */
    private static RestRequest request(RestService service, int resource) {
        return service.getOperationAt(resource).getRestMethodList().get(0).getRequestList().get(0);
    }

    /**
     * Wraps the bytes as the single entry virt.xml of an in-memory zip.
     */
    private static InputStream zip(byte[] project) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("virt.xml"));
            zip.write(project);
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test
    public void importProjectTakesAProjectAndRefusesOtherXml() throws Exception {
        ProImportWsdlProjectAction action = new ProImportWsdlProjectAction();
        // The wrong input must leave the workspace empty and log an error starting "Invalid
        // project file".
        action.perform(workspace, file("notes.xml", NOTES));
        assertTrue(workspace.getProjectList().isEmpty());
        assertTrue(errors.get(errors.size() - 1).startsWith("Invalid project file"));
        project.setName("Shop");
        project.saveAs(new File(folder.getRoot(), "shop.xml").getPath());
        action.perform(workspace, project.getPath());
        assertEquals("Shop", workspace.getProjectList().get(0).getName());
    }

    @Test
    public void virtPackageImportsItsProjectAndIgnoresOtherXml() throws Exception {
        assertNull(VirtProjectHelper.importProject(workspace, zip(NOTES.getBytes("UTF-8"))));
        File dir = folder.newFolder();
        // Any directory choice during the package import is answered with a fresh folder.
        UISupport.setFileDialogs(new SwingFileDialogs(null) {
            public File saveAsDirectory(Object action, String title, File defaultDirectory) {
                return dir;
            }
        });
        project.setName("Virts");
        project.saveAs(new File(folder.getRoot(), "virts.xml").getPath());
        assertEquals("Virts", VirtProjectHelper.importProject(workspace, zip(Files.readAllBytes(new File(project.getPath()).toPath()))).getName());
    }

    @Test
    public void wsdlImportReadsOperationsAndRefusesOtherFilesWithAMessage() throws Exception {
        // Errors 0 and 1 come from these two failed imports in order: an unreadable definition,
        // then a missing file.
        importBy("WSDL", file("notes.wsdl", NOTES));
        importBy("WSDL", new File(folder.getRoot(), "missing.wsdl").getPath());
        assertTrue(workspace.getProjectList().isEmpty());
        assertTrue(errors.get(0).startsWith("Could not read the WSDL definition"));
        assertTrue(errors.get(1).contains("missing.wsdl (No such file"));
        assertEquals(2, importShopWsdl().getOperationCount());
    }

    @Test
    public void importedOperationsHoldARequestWhosePopupOffersCopyToRequests() throws Exception {
        WsdlInterface shop = importShopWsdl();
        Navigator navigator = new Navigator(workspace);
        // Indices 0 and 1 cover both operations of the imported interface.
        for (int i = 0; i < 2; i++) {
            WsdlRequest request = shop.getOperationAt(i).getRequestList().get(0);
            assertEquals(base + "/shop", request.getEndpoint());
            assertTrue(request.getRequestContent(), request.getRequestContent().matches("(?s).*Order.*<id>.*"));
            navigator.selectModelItem(request);
            assertSame(request, navigator.getSelectedItem());
            // The first action offered for each request must be the copy-to-test-requests action.
            SoapUIActionMapping<?> mapping = (SoapUIActionMapping<?>) SoapUI.getActionRegistry().getActionGroup("WsdlRequestActions")
                    .getActionMappings(request).get(0);
            assertTrue(mapping.getAction() instanceof CopyRequestToTestRequestsAction);
        }
    }

    @Test
    public void wadlImportMakesMethodsWithRequestsAndParametersAndRefusesOtherFiles() throws Exception {
        importBy("WADL", file("notes.wadl", NOTES));
        assertTrue(workspace.getProjectList().isEmpty());
        assertTrue(errors.get(0).startsWith("Could not read the WADL definition"));
        RestService library = importLibraryWadl();
        assertEquals(3, library.getOperationCount());
        // Operation 1 is the nested books/{id} resource, and POST is the second method of books.
        assertEquals("/books/{id}", library.getOperationAt(1).getPath());
        assertEquals("POST", library.getOperationAt(0).getRestMethodList().get(1).getName());
        assertTrue(request(library, 0).getParams().containsKey("q"));
        assertEquals("7", library.getOperationAt(1).getRestMethodList().get(0).getParams().get("id"));
    }

    @Test
    public void wadlMethodSendsItsQueryAndTemplateParameters() throws Exception {
        RestService library = importLibraryWadl();
        RestRequest search = request(library, 0);
        // The space in "red fox" must be sent encoded as %20.
        search.getParams().put("q", "red fox");
        testCase.insertTestStep(RestRequestStepFactory.createConfig(search, "search"), 0);
        testCase.insertTestStep(RestRequestStepFactory.createConfig(request(library, 1), "book"), 1);
        run();
        // Hits arrive in step order: the search with its query, then books/7 from the template
        // default.
        assertEquals("[127.0.0.1/api/books?q=red%20fox, 127.0.0.1/api/books/7]", hits.toString());
    }

    @Test
    public void discoveredGetKeepsItsQueryThroughSaveAndIsSentFromRequestAndStep() throws Exception {
        ModelBuilder builder = new ModelBuilder();
        builder.setRecording(true);
        builder.addRequest(new DiscoveredRequest(base + "/shop/items?page=2&tag=a%20b", RestRequestInterface.HttpMethod.GET,
                new StringToStringsMap(), null, null));
        // Builds a service from the recorded GET with its page and tag query; saving and reopening
        // then proves the query survives.
        assertTrue(DiscoverRestResourcesProAction.buildServices(builder, project));
        project.saveAs(new File(folder.getRoot(), "discovered.xml").getPath());

        WsdlProjectPro reopened = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(project.getPath(), null);
        RestTestRequestStep step = (RestTestRequestStep) reopened.getTestSuiteAt(0).getTestCaseAt(0).getTestStepAt(0);
        // The first hit comes from submitting the reopened project's request directly.
        request((RestService) reopened.getInterfaceAt(0), 0).submit(new WsdlTestRunContext(step));
        EnvironmentsPanel environments = new EnvironmentsPanel(reopened);
        // The Staging environment points the service at the same server under the host name
        // localhost, so after the switch the step's hit is told apart by host.
        environments.addEnvironment("Staging").getRestServiceAt(0).getEndpoint().getConfig()
                .setStringValue(base.replace("127.0.0.1", "localhost"));
        environments.switchEnvironment("Staging");
        step.run(null, new WsdlTestRunContext(step));
        assertEquals(2, hits.size());
        for (String hit : hits)
            assertTrue(hit, hit.matches(".*/shop/items\\?(page=2&tag=a%20b|tag=a%20b&page=2)"));
        assertTrue(hits.get(1).startsWith("localhost"));
    }
}
