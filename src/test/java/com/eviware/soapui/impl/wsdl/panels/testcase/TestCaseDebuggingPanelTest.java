/*
 * Drives the test-case debugging panel and its breakpoints against a case of four Groovy steps, A
 * to D, each storing its own name in the context property 'last' and expanding the case property
 * who. A listener added in setup queues 'ran <step>' after every step and 'end <status>' after
 * every run. expect() takes those events in order, so tests assert exactly which steps ran and
 * where a run paused. Other tests cover reverting the breakpoint options, breakpoint states after
 * save and reload, the debug property tables, and release() clearing recorded expansions.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.config.BreakPointConfig;
import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.debug.BreakPointConditionScriptPanel;
import com.eviware.soapui.debug.BreakPointOptionsPanel;
import com.eviware.soapui.debug.DebugTestCaseRunner;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TestCaseDebuggingPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    WsdlProjectPro project;
    WsdlTestCasePro testCase;
    /**
     * A blocking queue lets expect() wait, with a timeout, for events the listener adds while a
     * run proceeds.
     */
    final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    @Before
    public void caseWithFourSteps() throws Exception {
        System.setProperty("soapui.home", folder.getRoot().getPath());
        System.setProperty("readyapi.license.dir", folder.newFolder("licenses").getPath());
        // License files and settings both go into the fresh temporary folder, so each test starts
        // without stored licenses or settings.
        new SoapUIPro.SoapUIProCore(Guice.createInjector(new LicenseInitializerModule()), false,
                new File(folder.getRoot(), "settings.xml").getPath());
        project = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(null, null);
        testCase = (WsdlTestCasePro) project.addNewTestSuite("S").addNewTestCase("C");
        testCase.addProperty("who").setValue("world");
        for (String name : new String[]{"A", "B", "C", "D"}) {
            ((WsdlGroovyScriptTestStep) testCase.addTestStep(WsdlGroovyScriptTestStep.TYPE, name))
                    .setScript("context.setProperty('last', '" + name + "'); context.expand('${#TestCase#who}')");
        }
        testCase.addTestRunListener(new TestRunListenerAdapter() {
            public void afterStep(TestCaseRunner runner, TestCaseRunContext context, TestStepResult result) {
                events.add("ran " + result.getTestStep().getName());
            }

            public void afterRun(TestCaseRunner runner, TestCaseRunContext context) {
                events.add("end " + runner.getStatus());
            }
        });
    }

    /**
     * One left-click update leaves the breakpoint enabled, as the reloaded state of step C shows;
     * a condition is set and switched on only when one is given.
     */
    BreakPoint breakPoint(String step, String condition) {
        BreakPoint breakPoint = testCase.getBreakPoints().getBreakPoint(testCase.getTestStepByName(step).getId());
        breakPoint.updateOnLeftClick();
        if (condition != null) {
            breakPoint.setConditionScript(condition);
            breakPoint.setConditionEnabled(true);
        }
        return breakPoint;
    }

    /**
     * Each expected event must arrive within 10 s and in order, then nothing more may arrive
     * within 300 ms, so expect() with no arguments asserts that nothing ran.
     */
    void expect(String... expected) throws Exception {
        for (String event : expected) {
            assertEquals(event, events.poll(10, TimeUnit.SECONDS));
        }
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void runStopsAtBreakPointsWhoseConditionHoldsStepsAndCancels() throws Exception {
        breakPoint("B", null);
        // Conditions are checked when a step is reached, while 'last' still holds the previous
        // step's name. At C it is 'B', so C does not stop the run; at D it is 'C', so the run
        // pauses before D.
        breakPoint("C", "context.getProperty('last') == 'A'");
        breakPoint("D", "context.getProperty('last') == 'C'");
        TestCaseDebuggingPanel panel = new TestCaseDebuggingPanel(project, testCase);
        panel.new RunResumeTestCaseAction().actionPerformed(null);
        // Run stops at B's unconditional breakpoint, after A alone.
        expect("ran A");
        panel.new RunResumeTestCaseAction().actionPerformed(null);
        // Resume runs B and C and pauses before D.
        expect("ran B", "ran C");
        panel.new StepExecuteTestCaseAction().actionPerformed(null);
        // Step runs D, the last step, and the run finishes.
        expect("ran D", "end FINISHED");

        // unlicensed, no run listener resets the panel: Cancel lets the next press start a new run
        panel.new CancelDebugTestCaseAction().actionPerformed(null);
        // After the finished run and Cancel, the first Step press runs nothing and the second
        // starts a new run that executes A.
        panel.new StepExecuteTestCaseAction().actionPerformed(null);
        expect();
        panel.new StepExecuteTestCaseAction().actionPerformed(null);
        expect("ran A");
        panel.new CancelDebugTestCaseAction().actionPerformed(null);
        // Cancelling while paused before B still reports B as run before the run ends CANCELED.
        expect("ran B", "end CANCELED");
    }

    @Test
    public void optionsCancelRevertsAndStatesSurviveSaveAndReload() throws Exception {
        BreakPoint breakPoint = breakPoint("B", "true");
        // as the breakpoint dialog: snapshot, options panel, Cancel reverts
        BreakPointConfig snapshot = (BreakPointConfig) breakPoint.getConfig().copy();
        BreakPointOptionsPanel options = new BreakPointOptionsPanel(breakPoint, new BreakPointConditionScriptPanel(breakPoint));
        ((JCheckBox) options.getComponent(0)).doClick();
        ((JCheckBox) options.getComponent(1)).doClick();
        // The two option clicks leave the breakpoint DISABLED. After revert, the test case's own
        // config must hold ENABLED and an enabled condition again, restored from the snapshot.
        assertEquals(BreakPoint.State.DISABLED, breakPoint.getState());
        breakPoint.revert(snapshot, BreakPoint.State.ENABLED);
        assertEquals("ENABLED", testCase.getConfig().getBreakPointArray(0).getStatus());
        assertTrue(testCase.getConfig().getBreakPointArray(0).getProperties().getConditionEnabled());

        options = new BreakPointOptionsPanel(breakPoint, new BreakPointConditionScriptPanel(breakPoint));
        ((JCheckBox) options.getComponent(0)).doClick(); // OK keeps: disabled
        breakPoint("C", null);
        File file = new File(folder.getRoot(), "p.xml");
        project.saveAs(file.getPath());
        WsdlTestCasePro reloaded = (WsdlTestCasePro) ProjectFactoryRegistry.getProjectFactory("wsdl")
                .createNew(file.getPath(), null).getTestSuiteByName("S").getTestCaseByName("C");
        // Breakpoints are read by step position, so 1 is B, disabled through the options, and 2 is
        // C, enabled by one click; B keeps its condition switched on.
        assertEquals(BreakPoint.State.DISABLED, reloaded.getTestStepBreakPointAt(1).getState());
        assertEquals(BreakPoint.State.ENABLED, reloaded.getTestStepBreakPointAt(2).getState());
        assertTrue(reloaded.getTestStepBreakPointAt(1).isConditionEnabled());
    }

    @Test
    public void propertyTablesShowChangedContextPropertiesAndLastStepExpansions() throws Exception {
        DebugTestCaseRunner runner = new DebugTestCaseRunner(testCase, new StringToObjectMap());
        JTabbedPane tabs = (JTabbedPane) new DebugPropertiesContainerPanel(testCase, runner).getComponent(0);
        JTable context = (JTable) ((JScrollPane) tabs.getComponentAt(0)).getViewport().getView();
        JTable expansions = (JTable) ((JScrollPane) tabs.getComponentAt(1)).getViewport().getView();
        PropertyExpander.setDebuggingMode(testCase.getId(), true); // as the tab's run listener does
        runner.start();
        runner.waitUntilFinished();
        // All four steps set 'last', so row 0 shows the final value D, and a value that changed
        // during the run is rendered in bold.
        assertEquals("D", context.getValueAt(0, 1));
        assertTrue(context.prepareRenderer(context.getDefaultRenderer(Object.class), 0, 1).getFont().isBold());
        // The expansion table keeps the expression without its ${} wrapper, next to the value it
        // expanded to.
        assertEquals("#TestCase#who", expansions.getValueAt(0, 0));
        assertEquals("world", expansions.getValueAt(0, 1));
    }

    @Test
    public void releaseOfAnUnlicensedPanelClearsTheExpansions() {
        PropertyExpander.setDebuggingMode(testCase.getId(), true);
        PropertyExpander.getDebuggingExpandedProperties(testCase.getId()).put("#TestCase#who", "world");
        new TestCaseDebuggingPanel(project, testCase).release();
        assertTrue(PropertyExpander.getDebuggingExpandedProperties(testCase.getId()).isEmpty());
        // PropertyExpander holds this mode statically per test case id, so it is switched back off
        // for later tests.
        PropertyExpander.setDebuggingMode(testCase.getId(), false);
    }
}
