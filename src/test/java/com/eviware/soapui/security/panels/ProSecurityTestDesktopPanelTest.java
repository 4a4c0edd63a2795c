/*
 * Tests the security test desktop panel by driving its Swing components and actions directly. Each
 * test builds a POST step and a security test whose single invalid-types scan checks //price, then
 * opens the panel. The answer helper installs dialogs whose form result comes from a per-test
 * predicate, and answerNoMore resets the dialogs after each test. The find and click helpers walk
 * the component tree to locate widgets, or to press buttons by the class of their action. Runs go
 * to a local HttpServer that returns exception text for prices it cannot read, and the scan
 * results depend on that text.
 */
package com.eviware.soapui.security.panels;

import com.eviware.soapui.config.CheckedParameterConfig;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProStepTestBase;
import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.registry.SecurityScanRegistry;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.scan.BoundarySecurityScan;
import com.eviware.soapui.security.scan.InvalidTypesSecurityScan;
import com.eviware.soapui.security.ui.ProSecurityCheckedParametersTable;
import com.eviware.soapui.security.ui.SecurityCheckedParametersTablePanel;
import com.eviware.soapui.security.ui.SecurityConfigurationDialog;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.ui.TabbedSoapUIDesktopFactory;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingDialogs;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class ProSecurityTestDesktopPanelTest extends ProStepTestBase {

    /**
     * Depth-first search that checks each child before descending into it and returns the first
     * component of the requested type. It returns null when nothing matches, so chained calls fail
     * with a NullPointerException when the widget is absent.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            T found = component instanceof Container ? find((Container) component, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Presses every matching button in the tree, not just the first one. A button matches when its
     * action is an instance of the given class. Non-matching buttons are searched as containers,
     * but a matching button's children are not. Nothing happens when no button matches.
     */
    private static void click(Container container, Class<?> action) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && action.isInstance(((AbstractButton) component).getAction())) {
                ((AbstractButton) component).doClick();
            } else if (component instanceof Container) {
                click((Container) component, action);
            }
        }
    }

    /**
     * Replaces the static dialogs for the rest of the test. A form's OK or cancel result is the
     * predicate's return value, and every text prompt returns "Generated".
     */
    private static void answer(Predicate<XFormDialog> form) {
        UISupport.setDialogs(new SwingDialogs(null) {
            public boolean showForm(XFormDialog dialog) {
                return form.test(dialog);
            }

            public String prompt(String question, String title, String value) {
                return "Generated";
            }

            public String selectXPath(String title, String message, String xml, String selectedXPath) {
                // The "<price>5</price>" body gives //price, and the order document in the qty
                // test gives /order/qty.
                return xml.contains("<price>") ? "//price" : "/order/qty";
            }
        });
    }

    /**
     * UISupport keeps dialogs and file dialogs statically, so answers installed by one test would
     * otherwise carry into the next.
     */
    @After
    public void answerNoMore() {
        UISupport.setDialogs(new SwingDialogs(null));
        UISupport.setFileDialogs(new SwingFileDialogs(null));
    }

    /** A service that answers a price it can't read with its exception. */
    private static HttpServer priceService() throws Exception {
        // Port 0 lets the system choose a free port, which the tests read back through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole body. Stripping the price tags leaves
            // the sent value, so "<price>abc</price>" becomes "abc".
            String price = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().replaceAll("</?price>", "");
            // Numbers and the literal true get <ok/>. Anything else, such as abc or
            // 2000-13-45T25:61:00, gets exception text, and the expected log reports those values
            // as exposing Exception.
            byte[] out = (price.matches("-?[0-9.]+|true") ? "<ok/>" : "java.lang.NumberFormatException: " + price).getBytes("UTF-8");
            // The status is 200 in both cases, so a scan can only tell the results apart by the
            // body.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * The body holds one price of 5 at //price, which the scans replace with their own values.
     */
    private HttpTestRequestStep priceStep(String url) {
        HttpTestRequestStep step = (HttpTestRequestStep) testCase.addTestStep(HttpTestRequestStep.TYPE, "Price");
        step.getTestRequest().setMethod("POST");
        step.getTestRequest().setEndpoint(url);
        step.getTestRequest().setRequestContent("<price>5</price>");
        return step;
    }

    /**
     * The label price is the name that the log lines and the report show for this parameter.
     */
    private SecurityTest securityTestWithScan(HttpTestRequestStep step) {
        SecurityTest securityTest = testCase.addNewSecurityTest("Security");
        AbstractSecurityScanWithProperties scan = securityTest.addSecurityScan(step, InvalidTypesSecurityScan.TYPE, "Invalid Types");
        CheckedParameterConfig parameter = scan.getParameterHolder().addNewParameter();
        parameter.setLabel("price");
        parameter.setParameterName("Request");
        parameter.setXpath("//price");
        parameter.setChecked(true);
        return securityTest;
    }

    @Test
    public void runSendsEachMalformedValueToTheServiceAndLogsWhatItExposed() throws Exception {
        HttpServer server = priceService();
        try {
            SecurityTest securityTest = securityTestWithScan(priceStep("http://localhost:" + server.getAddress().getPort() + "/"));
            // The panel is created before the run, and the log read below is taken from this
            // panel.
            ProSecurityTestDesktopPanel panel = panel(securityTest);

            securityTest.run().waitUntilFinished();
            // invokeAndWait on an empty task returns only after all events queued earlier on the
            // event thread have run. Log entries posted there are therefore in the list before it
            // is read.
            SwingUtilities.invokeAndWait(() -> { });

            ListModel log = find(panel.getSecurityTestLog(), JList.class).getModel();
            List<String> lines = new ArrayList<String>();
            for (int i = 0; i < log.getSize(); i++) {
                lines.add(String.valueOf(log.getElementAt(i)));
            }
            // Three malformed values give three entries. abc and the impossible date fail on the
            // exception text, while true passes because the service accepts it. The final line
            // reports the whole test as FAILED.
            assertEquals(Arrays.asList("SecurityTest [Security] started",
                    "FAILED [Invalid Types] price = [abc]: response exposes [Exception]",
                    "OK [Invalid Types] price = [true]",
                    "FAILED [Invalid Types] price = [2000-13-45T25:61:00]: response exposes [Exception]",
                    "SecurityTest [Security] FAILED"), lines);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void selectedScanIsClonedToAnotherStepAndScansAreGeneratedFromThePanel() throws Exception {
        HttpTestRequestStep step = priceStep("http://localhost:1/");
        SecurityTest securityTest = securityTestWithScan(step);
        ProSecurityTestDesktopPanel panel = panel(securityTest);
        // Other is added only after the panel exists, to serve as the target of the clone.
        ProJSecurityTestTestStepList list = find(panel, ProJSecurityTestTestStepList.class);
        HttpTestRequestStep other = (HttpTestRequestStep) testCase.addTestStep(HttpTestRequestStep.TYPE, "Other");

        find(list, JTree.class).setSelectionRow(1);
        // Selects every entry in both lists, meaning all scans and all target steps, and then
        // confirms the form.
        answer(form -> {
            for (String name : new String[]{"Security Scans", "Target TestSteps"}) {
                JList options = (JList) form.getFormField(name).getComponent();
                options.setSelectionInterval(0, options.getModel().getSize() - 1);
            }
            return true;
        });
        ((AbstractButton) list.getSecurityScanPopUp().getComponent(2)).doClick();
        // The cloned scan keeps the parameter, so the first scan on Other still has the label
        // price.
        assertEquals("price", securityTest.getTestStepSecurityScans(other).get(0).getParameterHolder().getParameterArray(0).getLabel());

        // The name prompt answers "Generated", and the new security test sits second in the list,
        // after Security.
        click(panel, ProSecurityTestDesktopPanel.GenerateSecurityScansAction.class);
        SecurityTest generated = testCase.getSecurityTestList().get(1);
        assertEquals("Generated", generated.getName());
        assertFalse(generated.getTestStepSecurityScans(step).isEmpty());
    }

    @Test
    public void configurationDialogAddsCopiesAndRemovesParametersAndPicksAnXPath() throws Exception {
        HttpTestRequestStep step = priceStep("http://localhost:1/");
        AbstractSecurityScanWithProperties scan = securityTestWithScan(step).getTestStepSecurityScans(step).get(0);
        // buildParametersTable is not public, so it is reached through reflection on a dialog
        // built by the registry's UI builder.
        Method build = SecurityConfigurationDialog.class.getDeclaredMethod("buildParametersTable");
        build.setAccessible(true);
        ProSecurityCheckedParametersTable parameters = (ProSecurityCheckedParametersTable) build.invoke(
                SecurityScanRegistry.getInstance().getUIBuilder().buildSecurityScanConfigurationDialog(scan));
        JTable table = find(parameters, JTable.class);
        // The list is mutable so each form shown takes the next label in order: the add form gets
        // total and the copy form gets copy.
        List<String> labels = new ArrayList<String>(Arrays.asList("total", "copy"));
        answer(form -> {
            form.setValue("Parameter Name", "Request");
            form.setValue("Label", labels.remove(0));
            return true;
        });

        // The new parameter becomes row 1, because row 0 is the original price parameter.
        click(parameters, SecurityCheckedParametersTablePanel.AddNewParameterAction.class);
        // The editor of column 2 holds a button that opens the XPath picker. It is answered with
        // //price because the request body has a price element.
        table.editCellAt(1, 2);
        find((Container) table.getEditorComponent(), JButton.class).doClick();
        // Stopping the edit commits the picked path to the model before the row is copied.
        table.getCellEditor().stopCellEditing();
        table.setRowSelectionInterval(1, 1);
        // Copies row 1 (total //price), and the form names the copy "copy".
        click(parameters, SecurityCheckedParametersTablePanel.CopyParameterAction.class);
        table.setRowSelectionInterval(0, 0);
        // Removes row 0, the original price parameter, leaving only total and copy.
        click(parameters, SecurityCheckedParametersTablePanel.RemoveParameterAction.class);

        List<String> rows = new ArrayList<String>();
        for (CheckedParameterConfig parameter : scan.getParameterHolder().getParameterList()) {
            rows.add(parameter.getLabel() + " " + parameter.getXpath());
        }
        assertEquals(Arrays.asList("total //price", "copy //price"), rows);
    }

    @Test
    public void optionsRenameTheSecurityTestInItsDesktopTab() {
        ProSecurityTestDesktopPanel panel = panel(securityTestWithScan(priceStep("http://localhost:1/")));
        // Showing the panel on a tabbed desktop gives it a tab whose title the rename must update.
        SoapUIDesktop desktop = new TabbedSoapUIDesktopFactory().createDesktop(null);
        desktop.showDesktopPanel(panel);
        answer(form -> {
            form.setValue("Name", "Renamed");
            return true;
        });
        // Presses the panel's buttons backed by a SwingActionDelegate, which includes the options
        // form answered above.
        click(panel, SwingActionDelegate.class);
        assertEquals("Renamed", panel.getModelItem().getName());
        // Tab 0 is the only tab, because this panel is the only one shown.
        assertEquals("Renamed", ((JTabbedPane) desktop.getDesktopComponent()).getTitleAt(0));
    }

    @Test
    public void cancelledOptionsChangeNothing() {
        ProSecurityTestDesktopPanel panel = panel(securityTestWithScan(priceStep("http://localhost:1/")));
        List<String> shown = new ArrayList<String>();
        // Records the name the form shows and edits it, but returns false, so the assertions
        // expect the original name and title.
        answer(form -> {
            shown.add(form.getValue("Name"));
            form.setValue("Name", "Renamed");
            return false;
        });
        click(panel, SwingActionDelegate.class);
        assertEquals(Arrays.asList("Security"), shown);
        assertEquals("Security", panel.getTitle());
    }

    @Test
    public void addParameterFillsPathAndLabelFromThePickedXPathOfQty() throws Exception {
        HttpTestRequestStep step = priceStep("http://localhost:1/");
        // The body has no price element, so the picker's answer is /order/qty.
        step.getTestRequest().setRequestContent("<order><item>a</item><qty>3</qty></order>");
        AbstractSecurityScanWithProperties scan = securityTestWithScan(step).getTestStepSecurityScans(step).get(0);
        Method build = SecurityConfigurationDialog.class.getDeclaredMethod("buildParametersTable");
        build.setAccessible(true);
        ProSecurityCheckedParametersTable parameters = (ProSecurityCheckedParametersTable) build.invoke(
                SecurityScanRegistry.getInstance().getUIBuilder().buildSecurityScanConfigurationDialog(scan));
        answer(form -> {
            form.setValue("Parameter Name", "Request");
            // Presses the XPath field's action button inside the add form. No label is set, yet
            // the assertion expects qty, the last step of the picked path.
            click((Container) form.getFormField("XPath").getComponent(), AbstractAction.class);
            return true;
        });
        click(parameters, SecurityCheckedParametersTablePanel.AddNewParameterAction.class);
        // Index 1 is used because index 0 holds the price parameter added in securityTestWithScan.
        CheckedParameterConfig added = scan.getParameterHolder().getParameterArray(1);
        assertEquals("qty /order/qty", added.getLabel() + " " + added.getXpath());
    }

    @Test
    public void reportOfARunListsBothScansWithTheirResults() throws Exception {
        HttpServer server = priceService();
        try {
            HttpTestRequestStep step = priceStep("http://localhost:" + server.getAddress().getPort() + "/");
            SecurityTest securityTest = securityTestWithScan(step);
            // Adds a second scan, a boundary scan, with its own price parameter on //price.
            new SecurityParametersTableModel(securityTest.addSecurityScan(step, BoundarySecurityScan.TYPE, "Boundary")
                    .getParameterHolder()).addParameter("price", "Request", "//price");
            ProSecurityTestDesktopPanel panel = panel(securityTest);
            securityTest.run().waitUntilFinished();
            File file = folder.newFile("security.html");
            // The save dialog is answered with the temporary file, so the report is written where
            // it can be read back.
            UISupport.setFileDialogs(new SwingFileDialogs(null) {
                public File saveAs(Object action, String title, String extension, String fileType, File defaultFile) {
                    return file;
                }
            });
            click(panel, CreateReportAction.class);

            String report = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            assertTrue(report, report.contains("<td>Price / Invalid Types</td><td>Parameters: price (//price); Last run: FAILED [Invalid Types] price = [abc]"));
            // -9223372036854775809 is one below Long.MIN_VALUE. It still matches the service's
            // number pattern, so the boundary result is OK.
            assertTrue(report, report.contains("<td>Price / Boundary</td><td>Parameters: price (//price); Last run: OK [Boundary] price = [-9223372036854775809]; OK"));
        } finally {
            server.stop(0);
        }
    }
}
