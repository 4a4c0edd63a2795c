package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.config.*;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.*;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.*;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.testsuite.TestRunner.Status;
import com.google.inject.Guice;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class WsdlTestCaseRunJobsTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    public static String url;
    static WsdlProjectPro project;

    @BeforeClass
    public static void setUp() throws Exception {
        startCoreAndService(folder);
    }

    /** The Pro core as the program starts it, and a local service echoing method, path and body. */
    public static void startCoreAndService(TemporaryFolder folder) throws Exception {
        if (project != null) {
            return;
        }
        System.setProperty("soapui.home", folder.getRoot().getPath());
        System.setProperty("readyapi.license.dir", folder.newFolder("licenses").getPath());
        SoapUIPro.SoapUIProCore core = new SoapUIPro.SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()),
                false, new File(folder.getRoot(), "soapui-settings.xml").getPath());
        SoapUI.setSoapUICore(core);
        core.afterStartup(new WorkspaceImpl(new File(folder.getRoot(), "workspace.xml").getPath()));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            byte[] out = ("<echo method=\"" + exchange.getRequestMethod() + "\" path=\"" + exchange.getRequestURI() + "\">"
                    + (body.hasNext() ? body.next() : "") + "</echo>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort();
        project = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(null, null);
        ((WsdlInterface) project.addNewInterface("Shop", WsdlInterface.WSDL_TYPE)).addNewOperation("GetPrice", "urn:getPrice");
    }

    public static WsdlTestCase newTestCase(String name) {
        return project.addNewTestSuite(name).addNewTestCase(name);
    }

    public static WsdlTestRequestStep addSoapStep(WsdlTestCase testCase, String body) {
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

    static WsdlTestCaseRunner run(WsdlTestCase testCase) {
        WsdlTestCaseRunner runner = new WsdlTestCaseRunner(testCase, null);
        runner.start(false);
        return runner;
    }

    @Test
    public void soapRestAndHttpStepsSendTheirRequestsAndRecordTheResponses() {
        WsdlTestCase testCase = newTestCase("Requests");
        testCase.setPropertyValue("item", "apple");
        WsdlTestRequestStep soap = addSoapStep(testCase, "<price>${#TestCase#item}</price>");
        RestRequest rest = ((RestService) project.addNewInterface("Rest", RestService.TYPE)).addNewResource("Items", "/items")
                .addNewMethod("GET", RestRequestInterface.HttpMethod.GET).addNewRequest("Request 1");
        rest.setEndpoint(url + "/items?q=1");
        testCase.insertTestStep(RestRequestStepFactory.createConfig(rest, "Rest"), -1);
        HttpTestRequest http = ((HttpTestRequestStep) testCase.addTestStep(HttpTestRequestStep.TYPE, "Http")).getTestRequest();
        http.setMethod("PUT");
        http.setEndpoint(url + "/put");
        http.setRequestContent("<a/>");

        WsdlTestCaseRunner runner = run(testCase);

        assertEquals(runner.getReason(), Status.FINISHED, runner.getStatus());
        assertEquals("<echo method=\"POST\" path=\"/soap\"><price>apple</price></echo>", soap.getPropertyValue("Response"));
        assertEquals("<echo method=\"GET\" path=\"/items?q=1\"></echo>", testCase.getTestStepByName("Rest").getPropertyValue("Response"));
        assertEquals("<echo method=\"PUT\" path=\"/put\"><a/></echo>", testCase.getTestStepByName("Http").getPropertyValue("Response"));
    }

    @Test
    public void groovyStepReadsAndSetsProperties() {
        WsdlTestCase testCase = newTestCase("Groovy");
        testCase.addTestStep(WsdlPropertiesTestStep.TYPE, "Input").addProperty("qty").setValue("21");
        WsdlGroovyScriptTestStep groovy = (WsdlGroovyScriptTestStep) testCase.addTestStep(WsdlGroovyScriptTestStep.TYPE, "Script");
        groovy.setScript("def input = testRunner.testCase.getTestStepByName('Input')\n"
                + "input.setPropertyValue('total', String.valueOf((input.getPropertyValue('qty') as int) * 2))\n"
                + "context.expand('${Input#total} items')");

        assertEquals(Status.FINISHED, run(testCase).getStatus());
        assertEquals("42", testCase.getTestStepByName("Input").getPropertyValue("total"));
        assertEquals("42 items", groovy.getPropertyValue("result"));
    }

    @Test
    public void propertyTransferMovesValueByXPathFromResponseIntoPropertiesStep() {
        WsdlTestCase testCase = newTestCase("Transfer");
        addSoapStep(testCase, "<price>7</price>");
        PropertyTransfer transfer = ((PropertyTransfersTestStep) testCase.addTestStep(PropertyTransfersTestStep.TYPE, "Transfer"))
                .addTransfer("price");
        testCase.addTestStep(WsdlPropertiesTestStep.TYPE, "Output").addProperty("price");
        transfer.setSourceStepName("Soap");
        transfer.setSourcePropertyName("Response");
        transfer.setSourcePath("/echo/price");
        transfer.setTargetStepName("Output");
        transfer.setTargetPropertyName("price");

        assertEquals(Status.FINISHED, run(testCase).getStatus());
        assertEquals("7", testCase.getTestStepByName("Output").getPropertyValue("price"));
    }

    @Test
    public void gotoStepJumpsToItsTargetWhenItsConditionHolds() {
        WsdlTestCase testCase = newTestCase("Goto");
        addSoapStep(testCase, "<stock>0</stock>");
        WsdlGotoTestStep.GotoCondition condition = ((WsdlGotoTestStep) testCase.addTestStep(WsdlGotoTestStep.TYPE, "Goto"))
                .addCondition("out of stock");
        condition.setExpression("/echo/stock = 0");
        condition.setTargetStep("End");
        ((WsdlGroovyScriptTestStep) testCase.addTestStep(WsdlGroovyScriptTestStep.TYPE, "Order")).setScript("'ordered'");
        testCase.addTestStep(WsdlPropertiesTestStep.TYPE, "End");

        WsdlTestCaseRunner runner = run(testCase);

        assertEquals(Status.FINISHED, runner.getStatus());
        assertEquals(3, runner.getResults().size());
        assertEquals("End", runner.getResults().get(2).getTestStep().getName());
    }

    @Test
    public void runTestCaseStepRunsAnotherTestCaseAndReadsBackItsReturnProperty() {
        WsdlTestCase callee = newTestCase("Callee");
        callee.addProperty("in");
        callee.addProperty("out");
        ((WsdlGroovyScriptTestStep) callee.addTestStep(WsdlGroovyScriptTestStep.TYPE, "Echo"))
                .setScript("testRunner.testCase.setPropertyValue('out', testRunner.testCase.getPropertyValue('in') + '!')");
        WsdlTestCase caller = newTestCase("Caller");
        WsdlRunTestCaseTestStep step = (WsdlRunTestCaseTestStep) caller.addTestStep(WsdlRunTestCaseTestStep.TYPE, "Call");
        step.setTargetTestCase(callee);
        step.setReturnProperties(new String[]{"out"});
        step.setPropertyValue("in", "hello");

        assertEquals(Status.FINISHED, run(caller).getStatus());
        assertEquals("hello!", step.getPropertyValue("out"));
    }
}
