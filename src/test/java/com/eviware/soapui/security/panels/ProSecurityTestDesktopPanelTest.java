package com.eviware.soapui.security.panels;

import com.eviware.soapui.config.CheckedParameterConfig;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProStepTestBase;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.scan.InvalidTypesSecurityScan;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.impl.swing.SwingDialogs;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

public class ProSecurityTestDesktopPanelTest extends ProStepTestBase {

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

    private HttpTestRequestStep priceStep(String url) {
        HttpTestRequestStep step = (HttpTestRequestStep) testCase.addTestStep(HttpTestRequestStep.TYPE, "Price");
        step.getTestRequest().setMethod("POST");
        step.getTestRequest().setEndpoint(url);
        step.getTestRequest().setRequestContent("<price>5</price>");
        return step;
    }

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
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String price = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().replaceAll("</?price>", "");
            byte[] out = (price.matches("-?[0-9.]+") ? "<ok/>" : "java.lang.NumberFormatException: " + price).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        try {
            SecurityTest securityTest = securityTestWithScan(priceStep("http://localhost:" + server.getAddress().getPort() + "/"));
            ProSecurityTestDesktopPanel panel = panel(securityTest);

            securityTest.run().waitUntilFinished();
            SwingUtilities.invokeAndWait(() -> { });

            ListModel log = find(panel.getSecurityTestLog(), JList.class).getModel();
            List<String> lines = new ArrayList<String>();
            for (int i = 0; i < log.getSize(); i++) {
                lines.add(String.valueOf(log.getElementAt(i)));
            }
            assertEquals(Arrays.asList("SecurityTest [Security] started",
                    "FAILED [Invalid Types] price = [abc]: response exposes [Exception]",
                    "FAILED [Invalid Types] price = [true]: response exposes [Exception]",
                    "FAILED [Invalid Types] price = [2000-13-45T25:61:00]: response exposes [Exception]",
                    "SecurityTest [Security] FAILED"), lines);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void selectedScanCanBeClonedAndScansCanBeGeneratedFromThePanel() throws Exception {
        HttpTestRequestStep step = priceStep("http://localhost:1/");
        ProSecurityTestDesktopPanel panel = panel(securityTestWithScan(step));
        ProJSecurityTestTestStepList list = find(panel, ProJSecurityTestTestStepList.class);

        find(list, JTree.class).setSelectionRow(1);
        Component cloneItem = list.getSecurityScanPopUp().getComponent(2);
        assertTrue(((AbstractButton) cloneItem).getAction().isEnabled());

        UISupport.setDialogs(new SwingDialogs(null) {
            public String prompt(String question, String title, String value) {
                return "Generated";
            }
        });
        for (Component button : find(panel, javax.swing.JToolBar.class).getComponents()) {
            if (button instanceof AbstractButton && "Generate security scans".equals(((AbstractButton) button).getToolTipText())) {
                ((AbstractButton) button).doClick();
            }
        }
        SecurityTest generated = testCase.getSecurityTestList().get(1);
        assertEquals("Generated", generated.getName());
        assertFalse(generated.getTestStepSecurityScans(step).isEmpty());
    }
}
