/*
 * Runs utility steps inside the test case from ProStepTestBase against local servers and files.
 * These are send mail against a minimal SMTP responder, file creation and file wait in the
 * temporary folder, property wait across scopes, a JDBC request on in-memory H2, and an XML-RPC
 * service served by the JDK HTTP server. later() makes a change 300 ms after it is called, while a
 * step set to wait up to 1000 ms is running. Runs with nothing to wait for check that the step
 * fails at its timeout.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.rpc.XmlRpcMethod;
import com.eviware.soapui.impl.rpc.XmlRpcServiceBuilder;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepRequest;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestRunner.Status;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.Base64;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class UtilityStepsTest extends ProStepTestBase {
    private final StringBuffer smtp = new StringBuffer();

    /**
     * Starts a thread that waits 300 ms and then runs the task. Any exception, including an
     * interrupt, is swallowed, so a failing task shows only through the test's own checks.
     */
    private static void later(Runnable task) {
        new Thread(() -> {
            try {
                Thread.sleep(300);
                task.run();
            } catch (Exception e) {
            }
        }).start();
    }

    /**
     * Serves one SMTP session on one accepted connection, recording every client line in smtp.
     * Each reply is chosen from the line just read and the previous reply, and an empty reply
     * sends nothing.
     */
    private void receiveMail(ServerSocket server) throws Exception {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            String reply = "220 localhost";
            for (boolean data = false; !reply.startsWith("221"); ) {
                out.print(reply.isEmpty() ? "" : reply + "\r\n");
                out.flush();
                String line = in.readLine();
                smtp.append(line).append('\n');
                // EHLO gets a two-line reply offering AUTH PLAIN. A bare "AUTH PLAIN" gets "334 ",
                // and the credential line that follows is accepted because the previous reply was
                // "334 ". An inline AUTH is accepted at once, DATA gets 354, and QUIT gets 221,
                // which ends the loop. Anything else, such as MAIL FROM or RCPT TO, gets 250.
                reply = data ? (line.equals(".") ? "250 queued" : "") : line.startsWith("EHLO") ? "250-localhost\r\n250 AUTH PLAIN"
                        : line.equals("AUTH PLAIN") ? "334 " : line.startsWith("AUTH") || reply.equals("334 ") ? "235 ok"
                        : line.startsWith("DATA") ? "354 go" : line.startsWith("QUIT") ? "221 bye" : "250 ok";
                // Updated after the reply is chosen, so the DATA line itself is answered 354.
                // Message lines then stay in data mode, unanswered, until the lone "." line, which
                // gets "250 queued".
                data = data ? !line.equals(".") : line.startsWith("DATA");
            }
        }
    }

    @Test
    public void sendMailDeliversExpandedMessageWithAndWithoutLogin() throws Exception {
        // Port 0 picks a free port. The socket is bound before the delayed receiver starts, so
        // each connection waits in the backlog until accept. Two sessions are served, one per run.
        ServerSocket server = new ServerSocket(0);
        later(() -> {
            try {
                receiveMail(server);
                receiveMail(server);
            } catch (Exception e) {
            }
        });
        testCase.addProperty("who").setValue("ann");
        SendMailTestStep mail = (SendMailTestStep) testCase.addTestStep(SendMailTestStep.TYPE, "Mail");
        mail.setServer("localhost");
        mail.setPort(String.valueOf(server.getLocalPort()));
        mail.setMailFrom("${#TestCase#who}@from.test");
        mail.setMailTo("${#TestCase#who}@to.test");
        mail.setSubject("Hi ${#TestCase#who}");
        mail.setMessage("Body for ${#TestCase#who}");
        assertEquals(Status.FINISHED, run().getStatus());
        mail.setLogin("${#TestCase#who}");
        mail.setPassword("secret");
        assertEquals(Status.FINISHED, run().getStatus());
        server.close();
        String got = smtp.toString();
        assertTrue(got, got.contains("MAIL FROM:<ann@from.test>") && got.contains("RCPT TO:<ann@to.test>"));
        assertTrue(got, got.contains("Subject: Hi ann") && got.contains("Body for ann"));
        // smtp holds only client lines, so the server's AUTH offer is absent. Equal first and last
        // positions allow at most one AUTH command, and the next check shows the second run sent
        // it.
        assertEquals(got, got.indexOf("AUTH"), got.lastIndexOf("AUTH"));
        // AUTH PLAIN carries base64 of NUL, login, NUL, password, so the expanded login ann must
        // appear inside it.
        assertTrue(got, got.contains(Base64.getEncoder().encodeToString("\0ann\0secret".getBytes())));
    }

    @Test
    public void createFileWaitsForRemovalHonoursOverwriteAndFailsAtTimeout() throws Exception {
        File file = new File(folder.getRoot(), "made.txt");
        CreateAndWaitForRemoveFileTestStep step = (CreateAndWaitForRemoveFileTestStep) testCase.addTestStep(
                CreateAndWaitForRemoveFileTestStep.TYPE, "Create");
        step.setFolderPath(folder.getRoot().getPath());
        step.setFileName("made.txt");
        step.setFileContent("one");
        step.setWaitForDeleting(true);
        step.setTimeout(1000);
        later(() -> file.delete());
        // later deletes the file 300 ms in, within the 1000 ms wait, so the step finishes and the
        // file is gone.
        assertEquals(Status.FINISHED, run().getStatus());
        assertFalse(file.exists());
        Files.write(file.toPath(), "old".getBytes());
        // A file already present without overwrite fails the step.
        assertEquals(Status.FAILED, run().getStatus());
        step.setOverwrite(true);
        // With overwrite the content becomes one, yet the run still fails because nothing deletes
        // the file within the timeout.
        assertEquals(Status.FAILED, run().getStatus());
        assertEquals("one", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void fileWaitPassesWhenFileAppearsAndFailsAtTimeout() throws Exception {
        File file = new File(folder.getRoot(), "awaited");
        FileWaitTestStep step = (FileWaitTestStep) testCase.addTestStep(FileWaitTestStep.TYPE, "Wait");
        step.setFilePath(file.getPath());
        step.setWaitForExisting(true);
        step.setTimeout(1000);
        // mkdir makes a directory at the path, which counts as the file appearing.
        later(() -> file.mkdir());
        assertEquals(Status.FINISHED, run().getStatus());
        step.setFilePath(file.getPath() + ".missing");
        assertEquals(Status.FAILED, run().getStatus());
    }

    @Test
    public void propertyWaitPassesInEveryScopeAndFailsAtTimeout() throws Exception {
        PropertyWaitTestStep step = (PropertyWaitTestStep) testCase.addTestStep(PropertyWaitTestStep.TYPE, "Wait");
        step.setTimeoutMeasureName("Milliseconds");
        step.setTimeout(1000);
        step.setValueToCompare("ok");
        project.addProperty("p");
        project.getTestSuiteByName("Suite").addProperty("p").setValue("ok");
        step.setTestSuiteName("Suite");
        project.addNewMockService("Virt").addProperty("p").setValue("ok");
        step.setMockServiceName("Virt");
        ((XmlBeansPropertiesTestPropertyHolder) PropertyExpansionUtils.getGlobalProperties()).addProperty("p").setValue("ok");
        System.setProperty("p", "ok");
        // Only the project property starts empty. later sets it while the first scope in the loop,
        // the project scope, is waiting, and the other scopes already hold ok when checked.
        later(() -> project.setPropertyValue("p", "ok"));
        for (String scope : new String[] {PropertyWaitTestStep.PROJECT_SCOPE, PropertyWaitTestStep.TEST_SUITE_SCOPE,
                PropertyWaitTestStep.VIRT_SCOPE, PropertyWaitTestStep.GLOBAL_SCOPE, PropertyWaitTestStep.SYSTEM_SCOPE,
                PropertyWaitTestStep.EXPANSION_SCOPE}) {
            step.setScope(scope);
            // Scopes whose name starts with Use take an expansion of the project property; the
            // rest take the plain name p.
            step.setPropertyName(scope.startsWith("Use") ? "${#Project#p}" : "p");
            assertEquals(scope, Status.FINISHED, run().getStatus());
        }
        step.setScope(PropertyWaitTestStep.ENVIRONMENT_SCOPE);
        step.setPropertyName("PATH");
        // EXISTS only checks that the variable is present, so PATH passes and a name absent from
        // the environment fails at the timeout.
        step.setCompareMethodName(PropertyWaitTestStep.CompareMethod.EXISTS.toString());
        assertEquals(Status.FINISHED, run().getStatus());
        step.setPropertyName("NO_SUCH_VARIABLE_HERE");
        assertEquals(Status.FAILED, run().getStatus());
    }

    @Test
    public void jdbcRequestReturnsRowsAsXml() throws Exception {
        String url = "jdbc:h2:mem:util;DB_CLOSE_DELAY=-1";
        DriverManager.getConnection(url).createStatement().execute("create table fruit(name varchar); insert into fruit values('apple'), ('pear')");
        ProJdbcRequestTestStep step = (ProJdbcRequestTestStep) testCase.addTestStep(ProJdbcRequestTestStep.TYPE, "Jdbc");
        step.setConnectionString(url);
        step.setQuery("select name from fruit where name <> :skip");
        step.addProperty("skip").setValue("pear");
        assertEquals(Status.FINISHED, run().getStatus());
        // The :skip parameter is bound from the step property skip, filtering out pear. H2
        // upper-cases the unquoted column name, and rows are numbered from 1.
        assertEquals("<Results><ResultSet><Row rowNumber=\"1\"><NAME>apple</NAME></Row></ResultSet></Results>", step.getResponseContent());
    }

    /**
     * listMethods lists add, methodSignature gives one signature of an int result with two int
     * parameters, and methodHelp returns Adds. A call carrying two ints returns their sum, so 2
     * and 3 give 5, and anything else gets a fault with code 1. With more than two ints the greedy
     * match adds the first and the last.
     */
    private static String answer(String call) {
        Matcher sum = Pattern.compile("<int>(\\d+)</int>.*<int>(\\d+)</int>", Pattern.DOTALL).matcher(call);
        String value = call.contains("listMethods") ? "<array><data><value>add</value></data></array>"
                : call.contains("methodSignature") ? "<array><data><value><array><data><value>int</value><value>int</value>"
                + "<value>int</value></data></array></value></data></array>" : call.contains("methodHelp") ? "Adds"
                : sum.find() ? "<int>" + (Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2))) + "</int>" : null;
        return value == null ? "<methodResponse><fault><value><struct><member><name>faultCode</name><value><int>1</int>"
                + "</value></member></struct></value></fault></methodResponse>"
                : "<methodResponse><params><param><value>" + value + "</value></param></params></methodResponse>";
    }

    @Test
    public void projectActionReadsXmlRpcServiceAndStepCallsMethodAndFailsOnFault() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/RPC2", exchange -> {
            byte[] body = answer(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        assertNotNull(SoapUI.getActionRegistry().getActionGroup("CommonProjectActions").getActionMappings(project)
                .getMapping("AddXmlRpcServiceAction"));
        // The service, found below as RPC2, is built from the server's introspection replies.
        XmlRpcServiceBuilder.CreateService(project, "http://localhost:" + server.getAddress().getPort() + "/RPC2");
        XmlRpcTestStepRequest step = load("<step type='xmlrpcrequest' name='Call'>"
                + "<con:config service='RPC2' operation='add'><con:requestContent/></con:config></step>");
        // The request content read back holds two "<int>?" slots, and these are filled with 2 and
        // 3.
        step.getTestRequest().setRequestContent(step.getTestRequest().getRequestContent()
                .replaceFirst("<int>\\?", "<int>2").replaceFirst("<int>\\?", "<int>3"));
        String file = new File(folder.getRoot(), "rpc-project.xml").getPath();
        project.saveAs(file);
        project = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file, null);
        // Two parameters remain after the reload, since the signature's first int is the result
        // type.
        assertEquals(2, ((XmlRpcMethod) project.getInterfaceByName("RPC2").getOperationByName("add")).getConfig().sizeOfParameterArray());
        // run() uses the testCase field, so it is pointed at the reopened case, and the step is
        // fetched again from that case.
        testCase = project.getTestSuiteByName("Suite").getTestCaseByName("Case");
        assertEquals(Status.FINISHED, run().getStatus());
        step = (XmlRpcTestStepRequest) testCase.getTestStepByName("Call");
        assertTrue(step.getPropertyValue("Response").contains("<int>5</int>"));
        step.getTestRequest().setRequestContent("<methodCall><methodName>add</methodName></methodCall>");
        // A call without parameters draws the fault reply, which fails the step.
        assertEquals(Status.FAILED, run().getStatus());
        // A step for an operation the service lacks is loaded disabled.
        assertTrue(((XmlRpcTestStepRequest) load("<step type='xmlrpcrequest' name='Gone'>"
                + "<con:config service='RPC2' operation='gone'><con:requestContent/></con:config></step>")).isDisabled());
        server.stop(0);
    }
}
