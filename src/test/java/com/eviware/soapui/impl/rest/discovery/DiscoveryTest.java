/*
 * Checks REST discovery. Requests seen by a monitor proxy or by the internal browser are turned
 * into REST services, resources and test steps; recording keeps every request added from several
 * threads at once; and importing a WSDL or a WADL creates interfaces or resources. A small
 * embedded Jetty server plays a shop. /shop returns a page with one link, and every other path
 * returns JSON compressed with gzip for GET and deflate otherwise, so the stored responses show
 * whether decoding happened. Tests use a temporary folder as home.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.WadlImportMethodFactory;
import com.eviware.soapui.impl.actions.WsdlImportMethodFactory;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.InterceptingURLStreamHandlerFactory;
import com.eviware.soapui.impl.wsdl.panels.monitor.ProSoapMonitorDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProAssertionsTest;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.impl.swing.SwingDialogs;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.AbstractHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DiscoveryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Server startShop() throws Exception {
        // Port 0 gives the server a free port, which tests read back through its first connector.
        Server server = new Server(0);
        server.setHandler(new AbstractHandler() {
            public void handle(String target, HttpServletRequest request, HttpServletResponse response, int dispatch) throws IOException {
                ((Request) request).setHandled(true);
                if (target.equals("/shop")) {
                    response.getWriter().write("<a href='/shop/items?page=2'>items</a>");
                    return;
                }
                // GET returns a fixed item list. Other methods echo the body inside "created", so
                // {"n":1} comes back as {"created":{"n":1}}.
                boolean get = request.getMethod().equals("GET");
                response.setContentType("application/json");
                response.setHeader("Content-Encoding", get ? "gzip" : "deflate");
                OutputStream out = get ? new GZIPOutputStream(response.getOutputStream()) : new DeflaterOutputStream(response.getOutputStream());
                out.write((get ? "{\"items\":[1,2]}" : "{\"created\":" + IOUtils.toString(request.getInputStream()) + "}").getBytes("UTF-8"));
                // Closing the compressing stream writes its trailer; without it the body could not
                // be decoded.
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Asserts 200 and drains the body, so the whole exchange, compressed response included, has
     * passed through the proxy before the next request is sent.
     */
    private static void send(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
        IOUtils.toByteArray(connection.getInputStream());
    }

    @Test
    public void monitoredRequestsAreLoggedAndBecomeRestServiceAndStepsWithDecodedResponses() throws Exception {
        System.setProperty("soapui.home", folder.getRoot().getPath());
        System.setProperty("readyapi.license.dir", folder.newFolder("licenses").getPath());
        new SoapUIPro.SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()), false, null);
        Server shop = startShop();
        int port = freePort();
        WsdlProject project = new WsdlProject((WorkspaceImpl) null);
        WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
        ModelBuilder builder = new ModelBuilder();
        // Recording is switched on before any request arrives, so the monitored requests are kept.
        builder.setRecording(true);
        // What ProSoapMonitorAction opens; unlicensed, its coverage tab is the licence button.
        ProSoapMonitorDesktopPanel panel = new ProSoapMonitorDesktopPanel(project, port,
                "http://localhost:" + shop.getConnectors()[0].getLocalPort(), null, false, null);
        // Each monitored exchange is converted to a DiscoveredRequest and added to the builder.
        panel.getSoapMonitor().addSoapMonitorListener(exchange -> builder.addRequest(DiscoverRestResourcesProAction.toDiscoveredRequest(exchange)));
        try {
            // The monitor is stopped and started again after the listener is attached, and traffic
            // is sent only after that.
            panel.getSoapMonitor().stop();
            panel.getSoapMonitor().start();
            send("GET", "http://localhost:" + port + "/shop/items?page=2", null);
            send("POST", "http://localhost:" + port + "/shop/orders", "{\"n\":1}");
        } finally {
            // Closing the panel and stopping the shop in finally frees both ports even when a
            // request fails.
            panel.onClose(false);
            shop.stop();
        }
        builder.recordingDone();
        // Every discovered request is selected; the map values are left null.
        Map<DiscoveredRequest, Object> all = new HashMap<DiscoveredRequest, Object>();
        for (DiscoveredRequest request : builder.getDiscoveredRequests()) {
            all.put(request, null);
        }
        ModelBuilder.ServicesCreatorWorker worker = builder.generateServicesCreatorWorker(project, all);
        worker.setTargetTestCase(testCase);
        // construct runs on this thread with a progress callback that does nothing, so the model
        // exists as soon as it returns.
        worker.construct((value, text) -> { });

        RestService service = (RestService) project.getInterfaceList().get(0);
        assertEquals("/shop/items", service.getOperationAt(0).getPath());
        RestRequest get = service.getOperationAt(0).getRestMethodList().get(0).getRequestList().get(0);
        // The page parameter is taken from the recorded query string.
        assertEquals("2", get.getParams().get("page"));
        // The stored response body is the decoded gzip JSON, not the compressed bytes.
        assertEquals("{\"items\":[1,2]}", get.getResponse().getContentAsString());
        RestRequest post = service.getOperationAt(1).getRestMethodList().get(0).getRequestList().get(0);
        assertEquals("{\"created\":{\"n\":1}}", post.getResponse().getContentAsString());
        // The generated steps are added to the target test case, and the POST lands at index 1.
        assertEquals("POST - Request 1", testCase.getTestStepAt(1).getName());
    }

    @Test
    public void requestsRecordedFromSeveralThreadsAfterClearAreAllKept() throws Exception {
        ModelBuilder builder = new ModelBuilder();
        builder.setRecording(true);
        // Clearing while recording is on must not stop later additions from being kept.
        builder.clear();
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 20000; i++) {
                    builder.addRequest(new DiscoveredRequest("http://localhost/items", RestRequestInterface.HttpMethod.GET, null, null, null));
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // Four threads each add 20000 requests, so 4 × 20000 = 80000 means none were lost.
        assertEquals(80000, builder.getNumberOfDiscoveredRequests());
    }

    private static void await(Supplier<String> text, String expected) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 seconds. The final assert uses the last text
        // as its message, so a timeout shows what was there.
        for (int i = 0; i < 100 && !text.get().contains(expected); i++) {
            Thread.sleep(100);
        }
        assertTrue(text.get(), text.get().contains(expected));
    }

    private static String text(JEditorPane page) {
        // A one-element array carries the value out of the lambda.
        String[] text = new String[1];
        // The page loads in the background; the document's read lock keeps it still while it is read.
        page.getDocument().render(() -> text[0] = page.getText());
        return text[0];
    }

    @Test
    public void internalBrowserPagesBecomeRestServiceAndUnansweredAddressRecordsNothing() throws Exception {
        System.setProperty("soapui.home", folder.getRoot().getPath());
        // Registering the pro factory under "wsdl" makes the workspace create pro projects.
        ProjectFactoryRegistry.registrerProjectFactory("wsdl", new WsdlProjectProFactory());
        WorkspaceImpl workspace = new WorkspaceImpl(new File(folder.getRoot(), "workspace.xml").getPath());
        // The intercepting handler is registered before the browser loads anything, so its fetches
        // are recorded.
        InterceptingURLStreamHandlerFactory.registerInterceptingURLStreamHandlerFactory();
        Server shop = startShop();
        String base = "http://localhost:" + shop.getConnectors()[0].getLocalPort();
        // The first text field, editor pane, label and button in the panel are taken as address
        // bar, page, request counter and create button.
        Object panel = DiscoverRestResourcesProAction.createProjectFromDiscovery(workspace, RestDiscoveryMethod.INTERNAL_BROWSER).getComponent();
        JTextField address = ProAssertionsTest.find(panel, JTextField.class, null);
        JEditorPane page = ProAssertionsTest.find(panel, JEditorPane.class, null);
        JLabel count = ProAssertionsTest.find(panel, JLabel.class, null);
        try {
            address.setText(base + "/shop");
            address.postActionEvent();
            await(() -> text(page), "items");
            // The hyperlink event stands in for a click on the page's link, bringing the count
            // from 1 to 2.
            page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, new URL(base + "/shop/items?page=2")));
            await(count::getText, " 2 requests");
            // The browser fetches /shop/orders with GET, so its stored response is the gzip item
            // list, not an echo.
            address.setText(base + "/shop/orders");
            address.postActionEvent();
            await(count::getText, " 3 requests");
            // Nothing listens on a fresh free port, so the page reports a load failure and the
            // count stays at 3.
            address.setText("http://localhost:" + freePort() + "/none");
            address.postActionEvent();
            await(() -> text(page), "could not be loaded");
            // Dialogs are replaced so that any prompt is answered with its first option and the
            // button click runs without a person.
            UISupport.setDialogs(new SwingDialogs(null) {
                public Object prompt(String question, String title, Object[] options) {
                    return options[0];
                }
            });
            ProAssertionsTest.find(panel, JButton.class, null).doClick();
        } finally {
            // The default dialogs are put back so later tests do not get the auto-answering ones.
            UISupport.setDialogs(new SwingDialogs(null));
            shop.stop();
        }
        assertEquals(" 3 requests recorded", count.getText());
        RestService service = (RestService) workspace.getProjectByName("REST Discovery").getInterfaceAt(0);
        // The three operations are /shop, /shop/items and /shop/orders, in the order they were
        // visited.
        assertEquals(3, service.getOperationCount());
        RestRequest items = service.getOperationAt(1).getRestMethodList().get(0).getRequestList().get(0);
        assertEquals("2", items.getParams().get("page"));
        assertEquals("/shop/orders", service.getOperationAt(2).getPath());
        RestRequest orders = service.getOperationAt(2).getRestMethodList().get(0).getRequestList().get(0);
        assertEquals("{\"items\":[1,2]}", orders.getResponse().getContentAsString());
    }

    @Test
    public void importedWsdlGivesInterfaceWithOperationsAndWadlGivesResources() throws Exception {
        System.setProperty("soapui.home", folder.getRoot().getPath());
        ProjectFactoryRegistry.registrerProjectFactory("wsdl", new WsdlProjectProFactory());
        WorkspaceImpl workspace = new WorkspaceImpl(new File(folder.getRoot(), "workspace.xml").getPath());
        File wsdl = folder.newFile("shop.wsdl");
        // The WSDL has one binding with two SOAP operations and a service port whose address
        // becomes the interface endpoint.
        Files.write(wsdl.toPath(), ("<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' "
                + "xmlns:tns='urn:shop' targetNamespace='urn:shop'><binding name='ShopBinding' type='tns:Shop'>"
                + "<operation name='GetOrder'><soap:operation soapAction='urn:GetOrder'/></operation>"
                + "<operation name='PlaceOrder'><soap:operation soapAction='urn:PlaceOrder'/></operation></binding>"
                + "<service name='ShopService'><port name='ShopPort' binding='tns:ShopBinding'>"
                + "<soap:address location='http://localhost:8088/shop'/></port></service></definitions>").getBytes("UTF-8"));
        File wadl = folder.newFile("library.wadl");
        Files.write(wadl.toPath(), ("<application xmlns='http://wadl.dev.java.net/2009/02'><resources base='http://localhost:8089/api'>"
                + "<resource path='books'><resource path='{id}'/></resource></resources></application>").getBytes("UTF-8"));

        // Each import creates a project named after its file's base name, "shop" and "library".
        new WsdlImportMethodFactory().createNewImportMethod().getImportAction().perform(workspace, wsdl.getPath());
        new WadlImportMethodFactory().createNewImportMethod().getImportAction().perform(workspace, wadl.getPath());

        Interface shop = workspace.getProjectByName("shop").getInterfaceAt(0);
        assertEquals("PlaceOrder", shop.getOperationList().get(1).getName());
        assertEquals("http://localhost:8088/shop", shop.getEndpoints()[0]);
        RestService library = (RestService) workspace.getProjectByName("library").getInterfaceAt(0);
        // The nested {id} resource is reached as the second operation, with its path joined to its
        // parent's as /books/{id}.
        assertEquals("/books/{id}", library.getOperationAt(1).getPath());
    }
}
