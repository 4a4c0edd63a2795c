/*
 * Runs load tests against a local HTTP service started once for the class, and checks how each
 * load strategy changes the thread count, when runs stop, and what the load test panel does. Every
 * request to the service increments the shared hits counter and appends its arrival time to times.
 * These statics are shared by all tests, so tests read hits before and after a run and take the
 * difference. newLoadTest adds a request step aimed at the service and a load test with the given
 * limits, setStrategy swaps in a strategy built from config, and run blocks until the runner
 * finishes.
 */
package com.eviware.soapui.impl.wsdl.loadtest;

import com.eviware.soapui.config.LoadTestLimitTypesConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.GridLoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.ScriptLoadStrategy;
import com.eviware.soapui.impl.wsdl.panels.loadtest.ProWsdlLoadTestDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProStepTestBase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingDialogs;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.table.TableModel;

import org.apache.xmlbeans.XmlObject;
import org.jdesktop.swingx.JXTable;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoadTestTest extends ProStepTestBase {
    static final AtomicInteger hits = new AtomicInteger();
    static final List<Long> times = new CopyOnWriteArrayList<Long>();
    static String url;

    /** A local service that answers after 100 ms. */
    @BeforeClass
    public static void startService() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below into url. The cached
        // pool lets concurrent requests sleep in parallel, so throughput grows with thread count:
        // each thread manages about 10 requests per second.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            times.add(System.currentTimeMillis());
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            // A length of -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /**
     * Each call appends another step pointing at the local service to the inherited test case. The
     * limit counts seconds for TIME, as the 2000 to 3000 ms check below shows, and requests for
     * COUNT.
     */
    WsdlLoadTest newLoadTest(String name, int threads, LoadTestLimitTypesConfig.Enum limitType, int limit) {
        ((HttpTestRequestStep) testCase.addTestStep(HttpTestRequestStep.TYPE, "Get")).getTestRequest().setEndpoint(url);
        WsdlLoadTest loadTest = testCase.addNewLoadTest(name);
        loadTest.setThreadCount(threads);
        loadTest.setLimitType(limitType);
        loadTest.setTestLimit(limit);
        return loadTest;
    }

    /**
     * Looks the factory up by the strategy's type name, the same name the panel combo shows, and
     * builds the strategy from config.
     */
    static void setStrategy(WsdlLoadTest loadTest, String type, XmlObject config) {
        loadTest.setLoadStrategy(LoadStrategyRegistry.getInstance().getFactory(type).build(config, loadTest));
    }

    /**
     * Fails, with the runner's reason as the message, if the run ended cancelled instead of
     * reaching its limit.
     */
    static WsdlLoadTestRunner run(WsdlLoadTest loadTest) throws InterruptedException {
        WsdlLoadTestRunner runner = loadTest.run();
        runner.waitUntilFinished();
        assertFalse(runner.getReason(), runner.isCanceled());
        return runner;
    }

    /**
     * At 20 per second for 2 seconds about 40 requests are due; the range 25 to 41 allows for
     * start-up and the boundary. One thread at 100 ms per request reaches only 10 per second and
     * two reach exactly 20. The strategy therefore has to grow to maxThreads 3, up to 30 per
     * second, to keep the rate.
     */
    @Test
    public void fixedRateRunsAtItsRateAddingThreadsUpToTheReloadedMaximumUntilTheTimeLimit() throws Exception {
        WsdlLoadTest loadTest = newLoadTest("FixedRate", 1, LoadTestLimitTypesConfig.TIME, 2);
        setStrategy(loadTest, "Fixed-Rate", new XmlObjectConfigurationBuilder().add("maxThreads", 3L)
                .add("rate", 20f).add("level", false).finish());
        // Reloads the strategy from the config it writes, as a saved project does.
        setStrategy(loadTest, "Fixed-Rate", loadTest.getLoadStrategy().getConfig());

        // Counted before the run so that requests from other tests are excluded.
        int before = hits.get();
        WsdlLoadTestRunner runner = run(loadTest);

        assertEquals(3, loadTest.getThreadCount());
        // Statistics are kept across the added threads and count every request sent.
        assertEquals(hits.get() - before, runner.getStatistics().getCount());
        assertTrue(runner.getTimeTaken() >= 2000 && runner.getTimeTaken() < 3000);
        long count = runner.getStatistics().getCount();
        assertTrue("runs: " + count, count >= 25 && count <= 41);
    }

    /**
     * With 2 starting threads the grid factors give 2×2=4 and 2×1.5=3. The last entry, 2, shows
     * the count set back to its starting value when the run ends. No panel is created, so the
     * strategy itself must drive these changes.
     */
    @Test
    public void gridChangesTheThreadCountOverItsTimingsWithoutItsPanel() throws Exception {
        WsdlLoadTest loadTest = newLoadTest("Grid", 2, LoadTestLimitTypesConfig.TIME, 2);
        StringList times = new StringList(new String[]{"0.25", "0.5"});
        StringList factors = new StringList(new String[]{"2", "1.5"});
        setStrategy(loadTest, "Grid", new XmlObjectConfigurationBuilder().add("times", times.toXml())
                .add("threads", factors.toXml()).finish());
        List<Object> counts = new ArrayList<Object>();
        // Records each new thread count in the order the change events fire.
        loadTest.addPropertyChangeListener(WsdlLoadTest.THREADCOUNT_PROPERTY, evt -> counts.add(evt.getNewValue()));

        run(loadTest);

        assertEquals("[4, 3, 2]", counts.toString());
    }

    /**
     * The script result replaces the thread count: 1 + 2 = 3. The 60-second interval is far longer
     * than the run. With 3 threads, up to two requests beyond the 20 can still be in flight when
     * the limit is hit, hence the bound below 23.
     */
    @Test
    public void scriptSetsTheThreadCountAndTheRunStopsAtItsCountLimit() throws Exception {
        WsdlLoadTest loadTest = newLoadTest("Script", 1, LoadTestLimitTypesConfig.COUNT, 20);
        setStrategy(loadTest, "Script", new XmlObjectConfigurationBuilder().add("script", "threadCount + 2")
                .add("interval", 60000).finish());

        int before = hits.get();
        run(loadTest);

        assertEquals(3, loadTest.getThreadCount());
        int runs = hits.get() - before;
        assertTrue("runs: " + runs, runs >= 20 && runs < 23);
    }

    /**
     * The combo is located by its current value Simple, the strategy a new load test is expected
     * to start with. findFirst().get() throws if no combo shows it.
     */
    @Test
    public void panelStrategyComboSwitchesStrategyAndShowsItsConfiguration() {
        WsdlLoadTest loadTest = newLoadTest("Panel", 1, LoadTestLimitTypesConfig.TIME, 1);
        ProWsdlLoadTestDesktopPanel panel = panel(loadTest);
        List<Component> components = all(panel, new ArrayList<Component>());
        JComboBox combo = (JComboBox) components.stream()
                .filter(c -> c instanceof JComboBox && "Simple".equals(((JComboBox) c).getSelectedItem())).findFirst().get();

        // Selecting an item must replace the strategy object and write its type into the saved
        // config. It must also rebuild the configuration area, so the script strategy's edit
        // button appears.
        combo.setSelectedItem("Script");

        assertTrue(loadTest.getLoadStrategy() instanceof ScriptLoadStrategy);
        assertEquals("Script", loadTest.getConfig().getLoadStrategy().getType());
        assertTrue(all(panel, new ArrayList<Component>()).stream()
                .anyMatch(c -> c instanceof AbstractButton && "Edit Script...".equals(((AbstractButton) c).getText())));
    }

    @Test
    public void optionsSetStartDelayAndHistoryLimitThatTheNextRunHonours() throws Exception {
        WsdlLoadTest loadTest = newLoadTest("Options", 3, LoadTestLimitTypesConfig.TIME, 7);
        // Replaces the global dialogs, so any form shown is filled with a 200 ms startup delay and
        // a history limit of 50 and confirmed at once.
        UISupport.setDialogs(new SwingDialogs(null) {
            public boolean showForm(XFormDialog dialog) {
                dialog.setValue("Thread Startup Delay", "200");
                dialog.setValue("Sample History Limit", "50");
                return true;
            }
        });
        try {
            // Clicks every button bound to a SwingActionDelegate, which includes the options
            // action; the panel is built only to reach that button.
            all(panel(loadTest), new ArrayList<Component>()).stream().filter(c -> c instanceof AbstractButton
                    && ((AbstractButton) c).getAction() instanceof SwingActionDelegate).forEach(c -> ((AbstractButton) c).doClick());
        } finally {
            // Restores plain dialogs even if a click throws, since the UISupport dialogs are
            // global and later tests use them.
            UISupport.setDialogs(new SwingDialogs(null));
        }
        // Drops arrival times from earlier tests, so index 0 is this run's first request.
        times.clear();

        WsdlLoadTestRunner runner = run(loadTest);

        // The first request of each thread: the threads start 200 ms apart.
        assertTrue(times.toString(), times.get(1) - times.get(0) >= 150 && times.get(2) - times.get(1) >= 150);
        // Samples beyond the limit are dropped: 3 threads for 7 seconds send about 200 requests,
        // yet exactly 50 are kept.
        assertEquals(50, runner.getStatistics().getHistory().size());
    }

    /**
     * Depth-first walk that appends every descendant, not just direct children, to list and
     * returns that same list.
     */
    static List<Component> all(Container container, List<Component> list) {
        for (Component component : container.getComponents()) {
            list.add(component);
            if (component instanceof Container) {
                all((Container) component, list);
            }
        }
        return list;
    }

    /**
     * Opens the panel for 20 threads, more than ten, and checks that its thread spinner shows 20
     * and writes 21 back to the load test when stepped up.
     */
    @Test
    public void panelOpensAndFollowsALoadTestOfMoreThanTenThreads() {
        WsdlLoadTest loadTest = newLoadTest("Many", 20, LoadTestLimitTypesConfig.TIME, 1);
        // String.valueOf turns a missing tooltip into "null", so the filter does not throw on
        // spinners without one.
        JSpinner spinner = (JSpinner) all(panel(loadTest), new ArrayList<Component>()).stream()
                .filter(c -> c instanceof JSpinner && String.valueOf(((JSpinner) c).getToolTipText()).contains("threads")).findFirst().get();
        assertEquals(20, ((Number) spinner.getValue()).intValue());
        spinner.setValue(spinner.getNextValue());
        assertEquals(21, loadTest.getThreadCount());
    }

    /**
     * At 2000 requests per second with at most 2 threads of about 10 per second each, the rate
     * cannot be met. Cancelling after 500 ms must still end the run in under 5 seconds although
     * the limit is 60. The 20-second timeout fails the test if it hangs.
     */
    @Test(timeout = 20000)
    public void fixedRateAboveAThousandStopsWhenTheRunIsCancelled() throws Exception {
        WsdlLoadTest loadTest = newLoadTest("Fast", 1, LoadTestLimitTypesConfig.TIME, 60);
        setStrategy(loadTest, "Fixed-Rate", new XmlObjectConfigurationBuilder().add("maxThreads", 2L)
                .add("rate", 2000f).finish());
        WsdlLoadTestRunner runner = loadTest.run();
        Thread.sleep(500);

        runner.cancel("stopped");
        runner.waitUntilFinished();

        assertTrue(runner.getTimeTaken() < 5000);
    }

    /**
     * buildTestCase builds a test case from a copy of the config, the kind built for a load test.
     * Removing its only step must leave it empty.
     */
    @Test
    public void stepIsRemovedFromATestCaseBuiltForALoadTest() {
        testCase.addTestStep(WsdlPropertiesTestStep.TYPE, "Input");
        WsdlTestCase copy = testCase.getTestSuite().buildTestCase((TestCaseConfig) testCase.getConfig().copy(), true);

        copy.removeTestStep(copy.getTestStepAt(0));

        assertEquals(0, copy.getTestStepCount());
    }

    /**
     * GridTableModel is a private nested class, reached by reflection and constructed with a
     * strategy whose config is null. Filling the first cell of row 0 with "30" must append a new
     * blank row, giving 2 rows with an empty first cell in row 1.
     */
    @Test
    public void gridTableShowsANewBlankRowAfterTheBlankRowIsFilledIn() throws Exception {
        WsdlLoadTest loadTest = newLoadTest("GridTable", 2, LoadTestLimitTypesConfig.TIME, 60);
        GridLoadStrategy strategy = new GridLoadStrategy(null, loadTest);
        Constructor<?> model = Class.forName(GridLoadStrategy.class.getName() + "$GridTableModel").getDeclaredConstructor(GridLoadStrategy.class);
        model.setAccessible(true);
        JXTable table = JTableFactory.getInstance().makeJXTable((TableModel) model.newInstance(strategy));

        table.setValueAt("30", 0, 0);

        assertEquals(2, table.getRowCount());
        assertEquals("", table.getValueAt(1, 0));
    }
}
