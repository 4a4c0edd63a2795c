/*
 * Checks assertion types against a local HTTP server that returns a fixed XML body, or a JSON body
 * when the path is exactly "/json". Class setup points the core's home and licence folder at a
 * temporary folder, starts the core with a workspace there, then starts the server. Each test gets
 * a new project holding a properties step "Props" and an HTTP request step "Req". The helpers
 * `add`, `run` and `passesThenFails` retarget the request, execute only that step and expect VALID
 * before a change and FAILED after it. Dialog answers are stubbed through UISupport.setDialogs,
 * and `stop` puts plain SwingDialogs back.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.RemoveAssertionEntryAction;
import com.eviware.soapui.config.MessageContentAssertionConfig;
import com.eviware.soapui.config.MessageContentElementConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.AbstractJsonPathAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryIcon;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingDialogs;
import com.google.inject.Guice;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.eviware.soapui.model.testsuite.Assertable.AssertionStatus.FAILED;
import static com.eviware.soapui.model.testsuite.Assertable.AssertionStatus.VALID;
import static org.junit.Assert.*;

public class ProAssertionsTest {
    /**
     * Tests rely on the id being 42 and the item's code attribute being "A".
     */
    static final String XML = "<order><id>42</id><item code=\"A\">pen</item></order>";
    /**
     * JsonPath tests rely on there being two items, the first named "pen" and the second "ink",
     * and on "total" existing.
     */
    static final String JSON = "{\"items\":[{\"name\":\"pen\"},{\"name\":\"ink\"}],\"total\":2}";
    /**
     * One folder serves the whole class, so the home, licence, settings, workspace and the files
     * that tests write all live under it.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared by all tests; bound to port 0, so the actual port must be read back from
     * getAddress().
     */
    static HttpServer server;
    WsdlTestCase testCase;
    HttpTestRequestStep request;

    @BeforeClass
    public static void startCoreAndService() throws Exception {
        // These properties are set before the core is constructed.
        System.setProperty("soapui.home", folder.getRoot().getPath());
        System.setProperty("readyapi.license.dir", folder.newFolder("licenses").getPath());
        new SoapUIPro.SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()), false,
                new File(folder.getRoot(), "settings.xml").getPath())
                .afterStartup(new WorkspaceImpl(new File(folder.getRoot(), "workspace.xml").getPath()));
        // Port 0 lets the OS pick a free port; the backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            // Any path other than "/json", including "/xml", gets the XML body; the content length
            // is the UTF-8 byte count, not the character count.
            byte[] body = (ex.getRequestURI().getPath().equals("/json") ? JSON : XML).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        // Replaces whatever dialog stub a test installed.
        UISupport.setDialogs(new SwingDialogs(null));
    }

    @Before
    public void requestStep() {
        // A fresh project per test keeps assertions and steps from leaking between tests; "Props"
        // is step 0 and "Req" is step 1.
        WsdlProject project = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(null, null);
        testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
        testCase.addTestStep(WsdlPropertiesTestStep.TYPE, "Props");
        request = (HttpTestRequestStep) testCase.addTestStep(HttpTestRequestStep.TYPE, "Req");
    }

    @SuppressWarnings("unchecked")
    <T> T add(String path, String label) {
        request.getTestRequest().setEndpoint("http://localhost:" + server.getAddress().getPort() + path);
        return label == null ? null : (T) request.getTestRequest().addAssertion(label);
    }

    AssertionStatus run(WsdlMessageAssertion assertion) {
        // A new runner with empty properties on each call; only the request step runs, not the
        // whole test case.
        WsdlTestCaseRunner runner = new WsdlTestCaseRunner(testCase, new StringToObjectMap());
        request.run(runner, runner.getRunContext());
        return assertion.getStatus();
    }

    /**
     * makeFailing must change the configuration or endpoint between the two runs so the second run
     * fails.
     */
    void passesThenFails(WsdlMessageAssertion assertion, Runnable makeFailing) {
        assertEquals(VALID, run(assertion));
        makeFailing.run();
        assertEquals(FAILED, run(assertion));
    }

    /**
     * The prompt returns `name` regardless of the question or default value, and confirm always
     * says yes; the stub stays until replaced.
     */
    static void dialogsAnswer(final String name) {
        UISupport.setDialogs(new SwingDialogs(null) {
            public String prompt(String question, String title, String value) {
                return name;
            }

            public boolean confirm(String question, String title) {
                return true;
            }
        });
    }

    @Test
    public void scriptAssertionPassesAndFailsByItsScript() {
        ProGroovyScriptAssertion script = add("/xml", "Script Assertion");
        // The script passes only if the response contains "<id>42", which the XML body does.
        script.getConfig().addNewConfiguration().set(new XmlObjectConfigurationBuilder().add("scriptText", "assert messageExchange.responseContent.contains('<id>42')").finish());
        // The clone named "Copy" is what gets run; retargeting to /json gives a body without
        // "<id>42", so it fails.
        passesThenFails((WsdlMessageAssertion) request.getTestRequest().cloneAssertion(script, "Copy"), () -> add("/json", null));
    }

    @Test
    public void xpathCreateNewAddsThePropertyAndReferencesIt() {
        // Captured by the override so the test can read what the action writes into the content
        // area.
        JTextArea area = new JTextArea();
        ProXPathContainsAssertion xpath = new ProXPathContainsAssertion(TestAssertionConfig.Factory.newInstance(),
                request.getTestRequest()) {
            protected JTextComponent getContentArea() {
                return area;
            }
        };
        WsdlPropertiesTestStep props = (WsdlPropertiesTestStep) testCase.getTestStepByName("Props");
        dialogsAnswer("fresh");
        // The prompt is answered "fresh"; the action then creates that property on Props and
        // writes the reference "${Props#fresh}" into the area.
        xpath.new SelectFromPropertyActionInvoker(props).actionPerformed(null);
        assertTrue(props.hasProperty("fresh"));
        assertEquals("${Props#fresh}", area.getText());
    }

    /**
     * Appends a new element and keeps existing ones, so the assertion must hold for every element
     * added so far.
     */
    static void element(WsdlMessageAssertion assertion, String path, String expected) {
        MessageContentElementConfig element = ((MessageContentAssertionConfig) assertion.getConfig()
                .getConfiguration()).addNewElements();
        element.setPath(path);
        element.setExpectedValue(expected);
    }

    @Test
    public void messageContentComparesChosenNodesWithExpectedValues() {
        MessageContentAssertion content = add("/xml", "Message Content Assertion");
        element(content, "/order[1]/item[1]/@code", "A");
        // Adding the expectation id = "7" next to the passing one makes it fail, because the
        // body's id is 42.
        passesThenFails(content, () -> element(content, "/order[1]/id[1]", "7"));
    }

    @Test
    public void messageContentCancelRestoresTheStoredConfig() throws Exception {
        MessageContentAssertion content = add("/xml", "Message Content Assertion");
        element(content, "/order[1]/id[1]", "42");
        // backup, then add a second element, then restore: the element count must fall back from 2
        // to 1.
        invoke(content, "backupConfig");
        element(content, "/order[1]/id[1]", "7");
        invoke(content, "restoreConfig");
        assertEquals(1, ((MessageContentAssertionConfig) content.getConfig().getConfiguration()).sizeOfElementsArray());
    }

    static void invoke(Object target, String name) throws Exception {
        // getDeclaredMethod finds only no-argument methods declared directly on
        // MessageContentAssertion, private ones included; anything else throws
        // NoSuchMethodException.
        Method method = MessageContentAssertion.class.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(target);
    }

    void json(String label, String path, String passing, String failing) {
        // Each JsonPath variant runs against the JSON body and is checked with the same path,
        // first with the passing value and then with the failing one.
        AbstractJsonPathAssertion json = add("/json", label);
        json.setPathAndContent(path, passing);
        passesThenFails(json, () -> json.setPathAndContent(path, failing));
    }

    @Test
    public void jsonPathMatch() {
        // The first item's name is "pen", so "ink" fails.
        json("JsonPath Match", "$.items[0].name", "pen", "ink");
    }

    @Test
    public void jsonPathCount() {
        // Two items match, so 2 passes and 3 fails.
        json("JsonPath Count", "$.items[*]", "2", "3");
    }

    @Test
    public void jsonPathExistence() {
        // "$.total" exists, so expecting "true" passes and expecting "false" fails.
        json("JsonPath Existence Match", "$.total", "true", "false");
    }

    @Test
    public void jsonPathRegEx() {
        // The second name "ink" matches "i.k" but not "p.*".
        json("JsonPath RegEx Match", "$.items[1].name", "i.k", "p.*");
    }

    @Test
    public void equalsComparesContentWithValue() {
        EqualsAssertion equals = add("/xml", "Equals");
        // Exactly the served body passes; "<order/>" differs and fails.
        equals.setValue(XML);
        passesThenFails(equals, () -> equals.setValue("<order/>"));
    }

    @Test
    public void binaryEqualsComparesBytesWithFile() throws Exception {
        BinaryEqualsAssertion binary = add("/xml", "Binary Equals");
        // The file holds the same UTF-8 bytes as the served body; the second new file is empty, so
        // the byte comparison then fails.
        binary.setFile(Files.write(folder.newFile().toPath(), XML.getBytes(StandardCharsets.UTF_8)).toString());
        String empty = folder.newFile().getPath();
        passesThenFails(binary, () -> binary.setFile(empty));
    }

    @Test
    public void groupPassesAsItsOperatorSays() {
        GroupAssertion group = add("/xml", "Group");
        for (String id : new String[] { "42", "7" }) {
            ((ProXPathContainsAssertion) group.addAssertion("XPath Match")).setConfig("//id", id, false);
        }
        // Under the default operator one failing child fails the group; with OR, one passing child
        // is enough.
        assertEquals(FAILED, run(group));
        group.setBooleanOperator(GroupAssertion.BooleanOperator.OR);
        assertEquals(VALID, run(group));
    }

    @Test
    public void assertionStepEvaluatesEntriesShowsIconsAndItsPanelGroupsUngroupsRenamesRemoves() {
        // Added after Props and Req, so its result is at index 2 of the runner's results.
        AssertionTestStep check = (AssertionTestStep) testCase.addTestStep(AssertionTestStep.TYPE, "Check");
        add("/json", null);
        // Entry 0 (JsonPath, "$.total" = 2) passes against the JSON body; entry 1 (Equals "{}")
        // fails against it.
        check.addAssertionEntry(JsonPathContentAssertion.ID, request, "Response", null);
        check.addAssertionEntry(EqualsAssertion.ID, request, "Response", null);
        ((AbstractJsonPathAssertion) check.getAssertionEntries().get(0).getAssertion()).setPathAndContent("$.total", "2");
        ((EqualsAssertion) check.getAssertionEntries().get(1).getAssertion()).setValue("{}");
        WsdlTestCaseRunner runner = new WsdlTestCaseRunner(testCase, new StringToObjectMap());
        // Runs the whole test case; the Check step fails because one of its entries failed.
        runner.start(false);
        assertEquals(TestStepStatus.FAILED, runner.getResults().get(2).getStatus());
        Object panel = PanelBuilderRegistry.getPanelBuilder(check).buildDesktopPanel(check);
        // Waits until the panel's queued Swing work has run before reading the tree.
        flushEvents();
        AssertionTestStepTree tree = find(panel, AssertionTestStepTree.class, null);
        for (int row = 0; row < 2; row++) {
            assertEquals(row == 0 ? VALID : FAILED, check.getAssertionEntries().get(row).getStatus());
            // The renderer is called with a throwaway JTree; assertSame requires the exact icon
            // instance for each status.
            assertSame((row == 0 ? AssertionEntryIcon.VALID : AssertionEntryIcon.FAILED).getIcon(),
                    ((JLabel) tree.getTreeCellRenderer().getTreeCellRendererComponent(new JTree(),
                            tree.getPathForRow(row).getLastPathComponent(), false, true, true, row, false)).getIcon());
        }

        // Selecting both rows and grouping makes entry 0 a group; the tree then shows three rows,
        // the group and its two entries.
        tree.setRowSelectionInterval(0, 1);
        find(panel, JButton.class, AssertionTestStepDesktopPanel.GroupAssertionsAction.class).doClick();
        assertTrue(check.getAssertionEntries().get(0).isGroup());
        flushEvents();
        assertEquals(3, tree.getRowCount());
        // Ungrouping the group row returns the tree to the two original rows.
        tree.setRowSelectionInterval(0, 0);
        find(panel, JButton.class, AssertionTestStepDesktopPanel.UngroupAssertionsAction.class).doClick();
        flushEvents();
        assertEquals(2, tree.getRowCount());

        dialogsAnswer("Total");
        tree.setRowSelectionInterval(0, 0);
        // Every key listener is called directly with an F2 press, since no real key event is
        // dispatched; renaming uses the prompt answered "Total".
        for (KeyListener listener : tree.getKeyListeners()) {
            listener.keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
        }
        assertEquals("Total", check.getAssertionEntries().get(0).getAssertion().getName());
        // Removes the still-selected first entry, leaving one.
        find(panel, JButton.class, RemoveAssertionEntryAction.class).doClick();
        assertEquals(1, check.getAssertionEntries().size());

        UISupport.setDialogs(new SwingDialogs(null) {
            // Fills the add-entry form with source step Req, property Response and the Equals
            // label, and returns true as if the form were confirmed.
            public boolean showForm(XFormDialog dialog) {
                dialog.setValue("Source Step", "Req");
                dialog.setValue("Property", "Response");
                dialog.setValue("Assertion", TestAssertionRegistry.getInstance().getAssertionLabel(EqualsAssertion.ID));
                return true;
            }
        });
        find(panel, JButton.class, AddAssertionEntryAction.class).doClick();
        // The new entry is evaluated at once and fails against the JSON body.
        assertEquals(FAILED, check.getAssertionEntries().get(1).getStatus());
        flushEvents();
        assertEquals(2, tree.getRowCount());
    }

    static void flushEvents() {
        try {
            // An empty task queued with invokeAndWait returns only after every event queued before
            // it has run; checked exceptions become IllegalStateException.
            SwingUtilities.invokeAndWait(() -> { });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T find(Object component, Class<T> type, Class<?> action) {
        if (type.isInstance(component) && (action == null || action.isInstance(((AbstractButton) component).getAction()))) {
            return (T) component;
        }
        for (Component c : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
            T found = find(c, type, action);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
