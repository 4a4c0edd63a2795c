/*
 * Integration tests of service virtualization run through a Guice injector built as in the Pro
 * product. All tests share one static injector and one project. The project comes from the "wsdl"
 * factory registered in the class setup. Helpers create REST mocks on free ports, wrap them as
 * local virts through the injected factory, and fetch their data with plain HTTP. Tests start and
 * stop virts through the engine, and check throttled output bandwidth, data-source and
 * script-driven responses, and thread pool capacity under congestion. They also check stream
 * bandwidth changes, resource monitor logging and timeline slots, zipped project import and the
 * overview panel.
 */
package com.welvitro.servicev;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.ready.virt.constraints.DefaultVirtConstraints;
import com.eviware.soapui.ready.virt.constraints.VirtConstraintsImpl;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.rest.RESTMockServicePro;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.license.LicenseInitializerModule;
import com.welvitro.servicev.builder.virt.RestVirtPanelBuilder;
import com.welvitro.servicev.core.engine.SvpEngine;
import com.welvitro.servicev.core.engine.VirtConnector;
import com.welvitro.servicev.core.engine.VirtRunner;
import com.welvitro.servicev.engine.impl.DefaultVirtChannelConnector;
import com.welvitro.servicev.engine.impl.VirtInputStream;
import com.welvitro.servicev.engine.impl.VirtOutputStream;
import com.welvitro.servicev.engine.impl.VirtSslSocketConnector;
import com.welvitro.servicev.engine.impl.VirtTimelineImpl;
import com.welvitro.servicev.engine.impl.soapui.SoapUIVirtFactory;
import com.welvitro.servicev.model.virt.LocalVirtItem;
import com.welvitro.servicev.thread.VirtThreadPool;
import com.welvitro.servicev.thread.impl.ResourceMonitor;
import com.welvitro.servicev.utils.VirtProjectHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mortbay.jetty.AbstractConnector;
import org.mortbay.jetty.Server;
import org.mortbay.thread.ThreadPool;

import static com.eviware.soapui.ready.virt.MockTest.freePort;
import static com.eviware.soapui.ready.virt.MockTest.send;
import static org.junit.Assert.*;

public class ServiceVTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static Injector injector;
    static WsdlProjectPro project;

    @BeforeClass
    public static void buildInjectorAsSoapUIProDoes() throws Exception {
        // Home and license directory point into the class's temporary folder before the injector
        // is built, so no real installation or license is used.
        System.setProperty("soapui.home", folder.getRoot().getPath());
        System.setProperty("readyapi.license.dir", folder.newFolder("licenses").getPath());
        // Registered before the project is created below, so the "wsdl" factory yields the Pro
        // project that the cast needs.
        ProjectFactoryRegistry.registrerProjectFactory("wsdl", new WsdlProjectProFactory());
        injector = Guice.createInjector(new LicenseInitializerModule());
        project = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(null, null);
    }

    /**
     * Adds a REST mock named after its path to the shared project. It serves a single GET /data
     * response with the given body.
     */
    static RESTMockServicePro mock(String name, String body) throws Exception {
        RESTMockServicePro mock = project.addNewRestMockService(name);
        // A socket on port 0 gets an unused port from the system. It is closed before the mock
        // runs, so the port is only free, not reserved.
        try (ServerSocket socket = new ServerSocket(0)) {
            mock.getConfig().setPort(socket.getLocalPort());
        }
        mock.getConfig().setPath("/" + name);
        mock.addNewMockAction("GET", "/data").addNewMockResponse("ok").setResponseContent(body);
        return mock;
    }

    static LocalVirtItem virt(RESTMockServicePro mock) {
        return injector.getInstance(SoapUIVirtFactory.class).getLocalVirtItem(mock);
    }

    /**
     * The "\\A" delimiter makes next return the whole response body as one token. An empty body
     * would make next throw NoSuchElementException.
     */
    static String get(LocalVirtItem virt) throws Exception {
        try (Scanner in = new Scanner(new URL("http://localhost:" + virt.getPort() + virt.getPath() + "/data").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void injectorsEngineStartsCallsAndStopsAProMockVirt() throws Exception {
        LocalVirtItem virt = virt(mock("shop", "{\"price\":7}"));
        SvpEngine engine = injector.getInstance(SvpEngine.class);
        VirtRunner runner = engine.start(virt);
        // Start is expected to attach the runner to the virt, and the single request to count as
        // one sent message.
        assertSame(runner, virt.getVirtRunner());
        assertEquals("{\"price\":7}", get(virt));
        assertEquals(1, virt.getSent());
        engine.stop(runner);
        assertFalse(virt.isRunning());
        assertNull(virt.getVirtRunner());
        // After stop the port must refuse connections, so the only passing outcome is a
        // ConnectException.
        try {
            get(virt);
            fail("virt still answers after stop");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void outputBandwidthLimitHoldsForEachRequestOfAKeptAliveConnection() throws Exception {
        char[] body = new char[50000];
        java.util.Arrays.fill(body, 'x');
        LocalVirtItem virt = virt(mock("big", new String(body)));
        SvpEngine engine = injector.getInstance(SvpEngine.class);
        VirtRunner runner = engine.start(virt);
        get(virt);
        long start = System.nanoTime();
        assertEquals(50000, get(virt).length());
        long unlimited = System.nanoTime() - start;
        ((VirtConstraintsImpl) virt.getConstraints()).setOutputBandwidth(50000);
        try {
            // The second pass waits 1.5 s on the same kept-alive connection before timing, so the
            // idle time must not let the next request go unthrottled.
            for (int pause : new int[] { 0, 1500 }) {
                Thread.sleep(pause);
                start = System.nanoTime();
                assertEquals(50000, get(virt).length());
                long limited = System.nanoTime() - start;
                assertTrue(limited + " vs " + unlimited, limited > 800000000L && limited < 3000000000L && limited > 5 * unlimited);
            }
        } finally {
            engine.stop(runner);
        }
    }

    @Test
    public void restVirtDispatchesThroughTheMockWithDataSourceScriptAndStatus() throws Exception {
        // Each ${name} and ${note} is expected to be filled from the data source row and from the
        // property set by the response script.
        RESTMockServicePro mock = mock("stock", "{\"item\":\"${name}\",\"note\":\"${note}\"}");
        VirtDataSource items = mock.getDataSources().addDataSource("Items");
        items.addColumn("name");
        items.addRow("pen");
        items.addRow("ink");
        RestMockResponse response = mock.getMockOperationAt(0).getMockResponseAt(0);
        response.setDataSourceName("Items");
        response.setScript("context.setProperty('note', 'fresh')");
        // Second operation; index 1 below refers to it, and its response status is set to 201.
        mock.addNewMockAction("POST", "/orders").addNewMockResponse("made").setResponseContent("{\"id\":1}");
        mock.getMockOperationAt(1).getMockResponseAt(0).getConfig().setHttpResponseStatus("201");
        LocalVirtItem virt = virt(mock);
        VirtRunner runner = injector.getInstance(SvpEngine.class).start(virt);
        String url = "http://localhost:" + virt.getPort() + "/stock";
        try {
            // The first request is expected to take row "pen" and the next row "ink", so each
            // request advances the data source by one row.
            assertEquals("200 application/json; charset=utf-8 {\"item\":\"pen\",\"note\":\"fresh\"}", send(url + "/data", null));
            assertEquals("{\"item\":\"ink\",\"note\":\"fresh\"}", get(virt));
            assertEquals("201 application/json; charset=utf-8 {\"id\":1}", send(url + "/orders", "{}"));
            // A path with no mock action is expected to get status 404.
            assertEquals(404, ((HttpURLConnection) new URL(url + "/none").openConnection()).getResponseCode());
        } finally {
            injector.getInstance(SvpEngine.class).stop(runner);
        }
    }

    @Test
    public void startListensOnThePortAndPathTheMockHasThen() throws Exception {
        RESTMockServicePro mock = mock("moved", "{}");
        LocalVirtItem virt = virt(mock);
        // The port is changed after the virt is created but before start, and the virt is expected
        // to report the port the mock has at start.
        mock.getConfig().setPort(freePort());
        VirtRunner runner = injector.getInstance(SvpEngine.class).start(virt);
        assertEquals(mock.getPort(), virt.getPort());
        // The path changes only after start. The request is built from the virt's own path and is
        // still expected to be answered.
        mock.getConfig().setPath("/store");
        assertEquals("{}", get(virt));
        injector.getInstance(SvpEngine.class).stop(runner);
    }

    @Test
    public void stoppedVirtLeavesNoPoolThreadAlive() throws Exception {
        LocalVirtItem virt = virt(mock("SlowPrices", "{}"));
        VirtRunner runner = injector.getInstance(SvpEngine.class).start(virt);
        // Several requests make the pool start threads named after the virt. Two seconds after
        // stop, no thread with the "SlowPrices-" prefix may remain.
        for (int i = 0; i < 6; i++) {
            get(virt);
        }
        injector.getInstance(SvpEngine.class).stop(runner);
        Thread.sleep(2000);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName(), thread.getName().startsWith("SlowPrices-"));
        }
    }

    @Test
    public void congestedPoolRefusesPastItsCapacity() throws Exception {
        // 50% congestion of 2 threads leaves 1 thread and a queue of 8.
        ThreadPool pool = new DefaultVirtChannelConnector("busy", 0, new VirtConstraintsImpl(50, 2, 2, 0, 0)).getThreadPool();
        final CountDownLatch release = new CountDownLatch(1);
        // Each accepted task holds its thread or queue slot until the latch is released after
        // dispatching.
        Runnable task = () -> {
            try {
                release.await();
            } catch (InterruptedException e) {
            }
        };
        int accepted = 0;
        for (int i = 0; i < 12; i++) {
            // One task runs on the single thread and eight wait in the queue, so 9 of the 12
            // dispatches are accepted and 3 are refused.
            accepted += pool.dispatch(task) ? 1 : 0;
        }
        release.countDown();
        assertEquals(9, accepted);
    }

    @Test
    public void lowCongestionLeavesAPoolNoLargerThanItsCapacity() throws Exception {
        // At 1% congestion both capacities 7 and 30 are kept whole. At 98%, a capacity of 30 is
        // expected to shrink to 1.
        for (int capacity : new int[] { 7, 30 }) {
            ThreadPool pool = new DefaultVirtChannelConnector("small", 0, new VirtConstraintsImpl(1, capacity, capacity, 0, 0)).getThreadPool();
            assertEquals(capacity, ((VirtThreadPool) pool).getMaxPoolCapacity());
        }
        ThreadPool pool = new DefaultVirtChannelConnector("jammed", 0, new VirtConstraintsImpl(98, 30, 30, 0, 0)).getThreadPool();
        assertEquals(1, ((VirtThreadPool) pool).getMaxPoolCapacity());
    }

    @Test
    public void connectorsFollowNewConstraintsAndTheirLaterChanges() throws Exception {
        // Both the channel connector and the SSL socket connector are checked the same way.
        for (VirtConnector connector : new VirtConnector[] { new DefaultVirtChannelConnector("nio", 0, new VirtConstraintsImpl(0, 2, 2, 0, 0)),
                new VirtSslSocketConnector("ssl", 0, new VirtConstraintsImpl(0, 2, 2, 0, 0)) }) {
            VirtConstraintsImpl constraints = new VirtConstraintsImpl(0, 8, 8, 0, 0);
            // The new constraints replace the ones passed to the constructor, so capacity becomes
            // 8. Changing congestion on that same object to 50% is expected to halve the pool to 4
            // without setting it again.
            connector.setConstraints(constraints);
            assertEquals(8, ((VirtThreadPool) ((AbstractConnector) connector).getThreadPool()).getMaxPoolCapacity());
            constraints.setCongestion(50);
            assertEquals(4, ((VirtThreadPool) ((AbstractConnector) connector).getThreadPool()).getMaxPoolCapacity());
        }
    }

    @Test
    public void newBandwidthHoldsFromWhenItIsSetOnAStreamLongInUse() throws Exception {
        VirtInputStream in = new VirtInputStream(new ByteArrayInputStream(new byte[2000]), 100000);
        VirtOutputStream out = new VirtOutputStream(new ByteArrayOutputStream(), 100000);
        // One byte through each stream and a 600 ms pause come before the limit changes, so unused
        // time from the fast period must not count toward the slow one.
        in.read();
        out.write(0);
        Thread.sleep(600);
        in.setBandwidth(2000);
        out.setBandwidth(2000);
        long start = System.nanoTime();
        in.read(new byte[1000]);
        long middle = System.nanoTime();
        out.write(new byte[1000]);
        // At 2000 bytes per second, 1000 bytes should take about half a second, so each transfer
        // must exceed 0.3 s.
        assertTrue(middle - start > 300000000L && System.nanoTime() - middle > 300000000L);
    }

    @Test
    public void resourceMonitorOfARunningVirtLogsThePoolState() throws Exception {
        java.io.StringWriter log = new java.io.StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        Logger logger = Logger.getLogger(ResourceMonitor.class);
        // TRACE is enabled on the monitor's logger so its pool report is written. The appender is
        // removed after stop so later tests do not write into this log.
        logger.setLevel(Level.TRACE);
        logger.addAppender(appender);
        LocalVirtItem virt = virt(mock("watched", "{}"));
        VirtRunner runner = injector.getInstance(SvpEngine.class).start(virt);
        // The virt runs for 1.2 s so the monitor can report at least once. The regex allows any
        // pool and idle counts.
        Thread.sleep(1200);
        injector.getInstance(SvpEngine.class).stop(runner);
        logger.removeAppender(appender);
        assertTrue(log.toString(), log.toString().matches("(?s).*RS Monitor! \\[VIRT THREADS\\]watched - \\[pool/idle\\] \\d+ / \\d+.*"));
    }

    @Test
    public void monitorTickAppliesTheTimelineSlotToItsConnector() throws Exception {
        DefaultVirtChannelConnector connector = new DefaultVirtChannelConnector("timed", 0, new DefaultVirtConstraints());
        Server server = new Server();
        server.addConnector(connector);
        ResourceMonitor monitor = new ResourceMonitor(server);
        VirtTimelineImpl timeline = new VirtTimelineImpl();
        // Slot 0 sets output bandwidth 1000, and the constraint inserted at index 1 sets 2000. The
        // default sets 7 for any time past the slots. All three use 50% congestion of 2 threads.
        timeline.addConstraint(new VirtConstraintsImpl(50, 2, 2, 0, 1000));
        timeline.addConstraint(new VirtConstraintsImpl(50, 2, 2, 0, 2000), 1);
        timeline.setDefaultConstraint(new VirtConstraintsImpl(50, 2, 2, 0, 7));
        timeline.applyToChannel(connector);
        monitor.addTimeline(timeline);
        monitor.start();
        try {
            Thread.sleep(500);
            // About half a second in, slot 0 is expected. Its 50% congestion of 2 threads leaves a
            // pool capacity of 1.
            assertEquals(1000, connector.getConstraints().getOutputBandwidth());
            assertEquals(1, ((VirtThreadPool) connector.getThreadPool()).getMaxPoolCapacity());
            // Each further second is expected to move to the next slot: 2000 first, then the
            // default 7.
            Thread.sleep(1000);
            assertEquals(2000, connector.getConstraints().getOutputBandwidth());
            Thread.sleep(1000);
            assertEquals(7, connector.getConstraints().getOutputBandwidth());
        } finally {
            monitor.stop();
        }
    }

    @Test
    public void importProjectImportsAZippedVirtProjectWithNewIds() throws Exception {
        WsdlProjectPro source = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(null, null);
        source.setName("Virts");
        source.addNewRestMockService("orders");
        File xml = folder.newFile("virts.xml");
        source.saveIn(xml);
        File zip = folder.newFile("virts.zip");
        // The zip holds the project XML and a CSV file. The import is expected to extract the CSV
        // beside the project in the chosen directory.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("virts.xml"));
            out.write(Files.readAllBytes(xml.toPath()));
            out.putNextEntry(new ZipEntry("rows.csv"));
            out.write("a,b".getBytes());
        }
        final File target = folder.newFolder("imported");
        // The import asks for a target directory through the static file dialogs, so
        // saveAsDirectory is made to return the new folder.
        UISupport.setFileDialogs(new SwingFileDialogs(null) {
            public File saveAsDirectory(Object action, String title, File defaultDirectory) {
                return target;
            }
        });
        try (FileInputStream in = new FileInputStream(zip)) {
            Project imported = VirtProjectHelper.importProject(new WorkspaceImpl(null), in);
            assertEquals("Virts", imported.getName());
            assertEquals(new File(target, "ready-api-project.xml").getPath(), imported.getPath());
            assertTrue(((WsdlProjectPro) imported).getRestMockServiceList().get(0) instanceof RESTMockServicePro);
            // The imported project keeps its name and Pro mock type. It gets a different id from
            // the source, and it is saved under the fixed file name in the target directory.
            assertNotEquals(source.getId(), imported.getId());
        }
        assertTrue(new File(target, "rows.csv").exists());
    }

    @Test
    public void restVirtPanelFromTheRegistryShowsNamePathAndPort() throws Exception {
        RESTMockServicePro mock = mock("panel", "");
        RestVirtPanelBuilder builder = (RestVirtPanelBuilder) PanelBuilderRegistry.getPanelBuilder(mock);
        JTable table = (JTable) ((JScrollPane) ((java.awt.Container) builder.buildOverviewPanel(mock)).getComponent(0)).getViewport().getView();
        String rows = "";
        // Rows 0, 2 and 3 hold name, path and port as label-value pairs; row 1 is not checked.
        for (int row : new int[] { 0, 2, 3 }) {
            rows += table.getValueAt(row, 0) + "=" + table.getValueAt(row, 1) + ";";
        }
        assertEquals("Name=panel;Path=/panel;Port=" + mock.getPort() + ";", rows);
    }
}
