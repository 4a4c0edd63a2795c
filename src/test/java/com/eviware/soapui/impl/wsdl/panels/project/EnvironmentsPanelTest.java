/*
 * Drives EnvironmentsPanel on a Pro project and checks what environments change: the stored active
 * environment, where requests go and with which credentials, and which property values the project
 * reports. open constructs the Pro core once per class, before the first project is made.
 * saveAndReopen writes a project to the per-test folder and loads it again, so each check can be
 * made both in memory and after a round trip to disk.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.google.inject.Guice;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class EnvironmentsPanelTest {
    /**
     * Holds soapui.home and the license folder for the whole class, because the core that uses
     * them is built only once.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();
    /**
     * A new folder per test for the saved project file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Static, so the core set-up in open happens only on the first call in the class.
     */
    private static boolean started;

    private WsdlProjectPro open(String path) throws Exception {
        if (!started) {
            System.setProperty("soapui.home", home.getRoot().getPath());
            System.setProperty("readyapi.license.dir", home.newFolder("licenses").getPath());
            new SoapUIPro.SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()), false,
                    new File(home.getRoot(), "soapui-settings.xml").getPath());
            started = true;
        }
        return (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(path, null);
    }

    private WsdlProjectPro saveAndReopen(WsdlProjectPro project) throws Exception {
        File file = new File(folder.getRoot(), "p-soapui-project.xml");
        project.saveAs(file.getPath());
        return open(file.getPath());
    }

    @Test
    public void tabAddsRenamesSwitchesAndRemovesEnvironmentsAndActiveOneIsReadBack() throws Exception {
        WsdlProjectPro project = open(null);
        project.addNewInterface("Soap", WsdlInterface.WSDL_TYPE).addEndpoint("http://127.0.0.1:1/own");
        assertFalse(project.hasEnvironments());
        EnvironmentsPanel panel = new EnvironmentsPanel(project);
        panel.addEnvironment("Test");
        panel.addEnvironment("Prod");
        panel.renameEnvironment("Prod", "Live");
        panel.switchEnvironment("Live");
        assertEquals("Live", project.getConfig().getActiveEnvironment());
        panel.removeEnvironment("Test");
        assertEquals("[Live]", panel.listModel.toString());
        assertEquals("http://127.0.0.1:1/own", panel.tableModel.getValueAt(0, 1));

        WsdlProjectPro reopened = saveAndReopen(project);
        assertEquals("Live", reopened.getActiveEnvironmentName());
        assertEquals("http://127.0.0.1:1/own", ((EnvironmentImpl) reopened.getActiveEnvironment())
                .getSoapServiceAt(0).getEndpoint().getConfig().getStringValue());

        panel.removeEnvironment("Live");
        assertFalse(project.isEnvironmentMode());
    }

    /**
     * Requests under /env without an Authorization header get a 401 with a Basic challenge and are
     * not recorded. Everything else is logged as Host header, URI and Authorization. own and env
     * share one port but use different host names, so the Host header shows which endpoint was
     * used.
     */
    @Test
    public void requestsGoToActiveEnvironmentEndpointWithItsBasicCredentials() throws Exception {
        List<String> hits = new Vector<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            boolean challenge = auth == null && exchange.getRequestURI().getPath().startsWith("/env");
            if (challenge)
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"env\"");
            else
                hits.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI() + " " + auth);
            exchange.sendResponseHeaders(challenge ? 401 : 200, -1);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        String own = "http://127.0.0.1:" + port, env = "http://localhost:" + port;
        try {
            WsdlProjectPro project = open(null);
            ((WsdlInterface) project.addNewInterface("Soap", WsdlInterface.WSDL_TYPE)).addNewOperation("Op", "urn:op");
            RestRequest rest = ((RestService) project.addNewInterface("Rest", RestService.TYPE)).addNewResource("items", "/items")
                    .addNewMethod("get", RestRequestInterface.HttpMethod.GET).addNewRequest("r");
            rest.setEndpoint(own + "/rest/items?q=1");
            TestStepConfig config = TestStepConfig.Factory.newInstance();
            config.setType(WsdlTestRequestStep.TYPE);
            config.setName("soap");
            RequestStepConfig stepConfig = (RequestStepConfig) config.addNewConfig().changeType(RequestStepConfig.type);
            stepConfig.setInterface("Soap");
            stepConfig.setOperation("Op");
            stepConfig.addNewRequest().setEndpoint(own + "/own");
            WsdlTestRequestStep step = (WsdlTestRequestStep) project.addNewTestSuite("S").addNewTestCase("C")
                    .insertTestStep(config, 0);
            WsdlTestRunContext ctx = new WsdlTestRunContext(step);

            EnvironmentsPanel panel = new EnvironmentsPanel(project);
            panel.addEnvironment("Staging");
            // Row 0 is the Soap interface, with column 1 the endpoint, 2 the username and 3 the
            // password. Row 1 is the Rest service, whose endpoint is given only as the base
            // address.
            panel.tableModel.setValueAt(env + "/env/soap", 0, 1);
            panel.tableModel.setValueAt("ann", 0, 2);
            panel.tableModel.setValueAt("secret", 0, 3);
            panel.tableModel.setValueAt(env, 1, 1);
            panel.switchEnvironment("Staging");
            // Expected hits: the SOAP call goes to the environment's endpoint and is resent with
            // Basic credentials from ann and secret after the challenge. The REST call keeps its
            // path and query but takes the environment host, with no credentials. After switching
            // back, SOAP uses its own endpoint again.
            step.getTestRequest().submit(ctx);
            rest.submit(ctx);
            panel.switchEnvironment("Default environment");
            step.getTestRequest().submit(ctx);

            assertEquals(Arrays.asList("localhost:" + port + "/env/soap Basic YW5uOnNlY3JldA==",
                    "localhost:" + port + "/rest/items?q=1 null", "127.0.0.1:" + port + "/own null"), hits);
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void environmentPropertiesOverlayProjectOnesWhileActiveAndKeepTheirOrder() throws Exception {
        WsdlProjectPro project = open(null);
        project.addProperty("host").setValue("127.0.0.1");
        EnvironmentsPanel panel = new EnvironmentsPanel(project);
        panel.addEnvironment("Staging");
        panel.switchEnvironment("Staging");
        project.setPropertyValue("host", "staging");
        project.setPropertyValue("token", "abc");
        TestProperty token = project.getProperty("token");
        assertEquals("token=abc", token.getName() + "=" + token.getValue());
        project.moveProperty("token", 0);

        WsdlProjectPro reopened = saveAndReopen(project);
        assertEquals("staging", reopened.getPropertyValue("host"));
        assertEquals("token", ((EnvironmentImpl) reopened.getActiveEnvironment()).getPropertyAt(0).getName());
        reopened.setActiveEnvironment("Default environment");
        assertEquals("127.0.0.1", reopened.getPropertyValue("host"));

        RenameableTestProperty wrapper = project.getProperty("token");
        assertTrue(Arrays.asList(token).contains(wrapper));
        wrapper.setName("key");
        assertEquals("key", wrapper.getName());
    }
}
