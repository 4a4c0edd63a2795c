/*
 * Checks mock services in the project supplied by ProStepTestBase, over real HTTP. `soapMock`
 * builds a SOAP mock with a GetPrice operation and two responses, "gold" and "silver". `freePort`
 * and `send` start it on a free port and post envelopes carrying a level. Further tests cover
 * XPath and query-match dispatch with property expansion, a REST mock that draws values from data
 * source rows, the desktop panels, and exporting the project as a WAR folder served by Jetty. Each
 * started runner or server is stopped in a finally block.
 */
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.config.MockOperationQueryConfig;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ProQueryMatchMockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ProXPathMockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.panels.mock.ProWsdlMockServiceDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlMockOperationDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.ProStepTestBase;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.rest.RESTMockServicePro;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockServicePro;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.tools.MockAsWarPro;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.webapp.WebAppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MockTest extends ProStepTestBase {
    /**
     * The %s is filled with the level; the element sits in the urn:shop namespace, which the XPath
     * dispatch path must declare.
     */
    static final String SOAP = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body>"
            + "<m:GetPrice xmlns:m='urn:shop'><m:level>%s</m:level></m:GetPrice></s:Body></s:Envelope>";

    /**
     * Binds port 0, reads the chosen port and closes the socket; the port is free at that moment,
     * though nothing reserves it for the mock.
     */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Returns "status content-type body". With a non-null body, setDoOutput makes
     * HttpURLConnection send a POST; otherwise it sends a GET.
     */
    public static String send(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The delimiter "\\A" makes the whole stream one token; an empty body makes next()
            // throw NoSuchElementException.
            return connection.getResponseCode() + " " + connection.getContentType() + " " + in.useDelimiter("\\A").next();
        }
    }

    /**
     * The interface and mock service share `name`; the operation serves path "/shop" and has
     * "gold" (price 10) added before "silver" (price 20).
     */
    WsdlMockServicePro soapMock(String name, int port) {
        WsdlInterface iface = (WsdlInterface) project.addNewInterface(name, WsdlInterface.WSDL_TYPE);
        WsdlMockServicePro mockService = project.addNewMockService(name);
        mockService.getConfig().setPort(port);
        mockService.getConfig().setPath("/shop");
        WsdlMockOperation operation = mockService.addNewMockOperation(iface.addNewOperation("GetPrice", "urn:getPrice"));
        operation.addNewMockResponse("gold").setResponseContent("<price>10</price>");
        operation.addNewMockResponse("silver").setResponseContent("<price>20</price>");
        return mockService;
    }

    @Test
    public void soapMockPicksTheResponseByXPathAndByQueryMatchWithExpandedValues() throws Exception {
        int port = freePort();
        WsdlMockServicePro mockService = soapMock("Dispatch", port);
        // The XPath, with its namespace declaration, lives in a mock service property; the
        // dispatch path reaches it through "${#MockService#path}".
        mockService.setPropertyValue("path", "declare namespace m='urn:shop'; //m:level");
        mockService.setPropertyValue("vip", "gold");
        WsdlMockOperation operation = mockService.getMockOperationAt(0);
        operation.setDispatchStyle("XPATH");
        operation.getConfig().setDispatchPath("${#MockService#path}");
        assertTrue(operation.getDispatcher() instanceof ProXPathMockOperationDispatcher);
        WsdlMockRunner runner = mockService.start();
        try {
            String url = "http://localhost:" + port + "/shop";
            // Level "silver" selects the "silver" response, price 20.
            assertEquals("200 text/xml; charset=utf-8 <price>20</price>", send(url, String.format(SOAP, "silver")));

            operation.setDispatchStyle("QUERY_MATCH");
            MockOperationQueryConfig query = operation.getConfig().addNewQueryMatch().addNewQuery();
            query.setPath("//*[local-name()='level']");
            // "${#MockService#vip}" expands to "gold" and is mapped to "silver", so posting "gold"
            // returns 20 rather than the "gold" response's 10.
            query.setMatch("${#MockService#vip}");
            query.setResponse("silver");
            assertTrue(operation.getDispatcher() instanceof ProQueryMatchMockOperationDispatcher);
            assertEquals("200 text/xml; charset=utf-8 <price>20</price>", send(url, String.format(SOAP, "gold")));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            runner.stop();
        }
    }

    @Test
    public void restMockAnswersEachRequestWithTheNextDataSourceRow() throws Exception {
        int port = freePort();
        RESTMockServicePro mockService = project.addNewRestMockService("Users");
        mockService.getConfig().setPort(port);
        mockService.getConfig().setPath("/api");
        // A data source named "Cities" with one column, "city", and two rows, Oslo then Rome.
        VirtDataSource cities = mockService.getDataSources().addDataSource("Cities");
        cities.addColumn("city");
        cities.addRow("Oslo");
        cities.addRow("Rome");
        RestMockResponse response = mockService.addNewMockAction("GET", "/users").addNewMockResponse("Ok");
        response.setResponseContent("{\"city\":\"${city}\"}");
        response.getConfig().setMediaType("application/json");
        response.setDataSourceName("Cities");
        // Binding the data source exposes the column as a response property whose value is the
        // literal "${city}".
        assertEquals("${city}", response.getPropertyHolder().getPropertyValue("city"));

        WsdlMockRunner runner = mockService.start();
        try {
            String url = "http://localhost:" + port + "/api/users";
            // Successive requests take Oslo, then Rome, then Oslo again, wrapping after the last
            // row.
            assertEquals("200 application/json; charset=utf-8 {\"city\":\"Oslo\"}", send(url, null));
            assertEquals("200 application/json; charset=utf-8 {\"city\":\"Rome\"}", send(url, null));
            assertEquals("200 application/json; charset=utf-8 {\"city\":\"Oslo\"}", send(url, null));
        } finally {
            runner.stop();
        }
    }

    @Test
    public void mockPanelsOpenFromTheNavigatorWithTheCoverageTabBehindTheLicenceCheck() throws Exception {
        WsdlMockServicePro mockService = soapMock("Panels", freePort());
        JTabbedPane tabs = tabs((ProWsdlMockServiceDesktopPanel) UISupport.showDesktopPanel(mockService));
        // The last tab is titled "Virt Coverage" and its component is a JButton.
        assertEquals("Virt Coverage", tabs.getTitleAt(tabs.getTabCount() - 1));
        assertTrue(tabs.getComponentAt(tabs.getTabCount() - 1) instanceof JButton);

        assertTrue(UISupport.showDesktopPanel(mockService.getMockOperationAt(0)) instanceof ProWsdlMockOperationDesktopPanel);
    }

    /**
     * Depth-first search that stops at the first JTabbedPane found, or returns null if there is
     * none.
     */
    static JTabbedPane tabs(Container container) {
        JTabbedPane tabs = null;
        for (int c = 0; tabs == null && c < container.getComponentCount(); c++) {
            Component child = container.getComponent(c);
            tabs = child instanceof JTabbedPane ? (JTabbedPane) child : child instanceof Container ? tabs((Container) child) : null;
        }
        return tabs;
    }

    @Test
    public void warFolderHoldsProjectAndScriptsAndItsServletAnswersInAServletContainer() throws Exception {
        // Two script folders: the project's script library with Util.groovy, and a separate folder
        // with Lib.groovy passed to the export.
        File projectScripts = folder.newFolder();
        FileUtils.writeStringToFile(new File(projectScripts, "Util.groovy"), "class Util {}", "UTF-8");
        File scripts = folder.newFolder();
        FileUtils.writeStringToFile(new File(scripts, "Lib.groovy"), "class Lib {}", "UTF-8");
        project.setScriptLibrary(projectScripts.getPath());
        // Port 0 here; the WAR is served on Jetty's port instead.
        soapMock("War", 0);
        File projectFile = new File(folder.newFolder(), "Shop-soapui-project.xml");
        project.saveAs(projectFile.getPath());
        File warDir = new File(folder.newFolder(), "war");

        new MockAsWarPro(projectFile.getPath(), null, warDir.getPath(), null, false, false, false, null, true,
                scripts.getPath(), false, project).createMockAsWarArchive();

        // The extra scripts land in WEB-INF/scripts, the project library is copied to
        // WEB-INF/soapui/projectScripts, and the copied project's library path is rewritten
        // relative to "${projectDir}".
        assertTrue(new File(warDir, "WEB-INF/scripts/Lib.groovy").isFile());
        assertTrue(new File(warDir, "WEB-INF/soapui/projectScripts/Util.groovy").isFile());
        assertEquals("${projectDir}/projectScripts",
                new WsdlProjectPro(new File(warDir, "WEB-INF/soapui/" + projectFile.getName()).getPath()).getScriptLibrary());
        // Saved and reinstated in finally so later tests use this core again.
        SoapUICore core = SoapUI.getSoapUICore();
        // Port 0 lets Jetty pick one; the connector reports it after start.
        Server server = new Server(0);
        server.setHandler(new WebAppContext(warDir.getPath(), "/"));
        server.start();
        try {
            assertEquals("200 text/xml; charset=utf-8 <price>10</price>", send("http://localhost:"
                    + server.getConnectors()[0].getLocalPort() + "/shop", String.format(SOAP, "gold")));
            // The "Script Library" setting must name the WAR's WEB-INF/scripts; canonical paths
            // make the comparison independent of relative or linked forms.
            assertEquals(new File(warDir, "WEB-INF/scripts").getCanonicalPath(),
                    new File(SoapUI.getSettings().getString("Script Library", null)).getCanonicalPath());
        } finally {
            server.stop();
            SoapUI.setSoapUICore(core);
        }
    }
}
