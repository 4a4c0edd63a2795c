/*
 * A debugging tab for one test case. Toolbar buttons drive a DebugTestCaseRunner that shares the
 * debugOptions map with this panel, next to a break-points table and a debug properties panel.
 * Run/resume and step start the runner on the first press and resume it after that; the two differ
 * only in the step-next flag. Cancel cancels the runner, clears the running flag and resumes it.
 * An internal run listener switches the cancel button and PropertyExpander's debugging mode for
 * the test case around each run, and clears the recorded expansions before each step.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.debug.DebugTestCaseRunner;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class TestCaseDebuggingPanel extends JPanel {

    private final WsdlTestCasePro testCase;

    private JButton runResumeButton;
    private JButton cancelButton;
    private JButton stepButton;

    private DebugTestCaseRunner debugRunner;
    /**
     * The same map is given to debugRunner, so the "Interactive" entry that runDebugTestCase
     * writes is seen by the runner.
     */
    private StringToObjectMap debugOptions;

    private InternalTestRunListener testRunListener = new InternalTestRunListener();

    /**
     * True from the first run or step press until afterRun or cancel. It decides whether a press
     * starts the runner or resumes it.
     */
    private boolean running;
    private TestCaseBreakPointsTable breakPointsTable;
    private RunItemListener itemListener;
    private DebugPropertiesContainerPanel debugPropertiesPanel;


    public TestCaseDebuggingPanel(WsdlProjectPro project, WsdlTestCasePro testCase) {
        super(new BorderLayout());
        this.testCase = testCase;

        debugOptions = new StringToObjectMap();

        // The runner and the item listener are created even without a license. Only the layout
        // below depends on the license.
        debugRunner = new DebugTestCaseRunner(this.testCase, debugOptions);
        itemListener = new RunItemListener(this.testCase);
        initLayout();
    }

    private void initLayout() {

        // Without a valid license, only a license-entry button is added. The toolbar, tables and
        // run listener are not created, and release checks breakPointsTable to skip those parts.
        if (SoapUIPro.isValidLicensePresent()) {
            add(createToolbar(), BorderLayout.NORTH);
            createBreakPointsTable();
            add(UISupport.createHorizontalSplit(breakPointsTable, createPropertiesPanel()), BorderLayout.CENTER);
            // The only place the internal run listener is added.
            testCase.addTestRunListener(testRunListener);
        } else {
            add(new JButton(EnterMissingLicenseAction.getInstance()));
        }
    }

    private Component createToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();

        runResumeButton = UISupport.createToolbarButton(new RunResumeTestCaseAction());
        toolbar.add(runResumeButton);
        stepButton = UISupport.createToolbarButton(new StepExecuteTestCaseAction());
        toolbar.add(stepButton);
        cancelButton = UISupport.createToolbarButton(new CancelDebugTestCaseAction());
        toolbar.add(cancelButton);

        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction(
                "http://readyapi.welvitro.com/features/debug/intro/introduction")));

        runResumeButton.setEnabled(true);
        // Any state change on these buttons clears the expansions recorded for the test case.
        runResumeButton.addItemListener(itemListener);
        stepButton.setEnabled(true);
        stepButton.addItemListener(itemListener);
        // Cancel stays off until beforeRun enables it.
        cancelButton.setEnabled(false);

        return toolbar;
    }

    private Component createPropertiesPanel() {
        debugPropertiesPanel = new DebugPropertiesContainerPanel(testCase, debugRunner);
        return debugPropertiesPanel;
    }


    private void createBreakPointsTable() {
        breakPointsTable = new TestCaseBreakPointsTable(testCase);
    }

    protected void runDebugTestCase() {
        // Set before start so the runner sees the option from the beginning.
        debugOptions.put("Interactive", Boolean.TRUE);
        debugRunner.start();
    }

    public class CancelDebugTestCaseAction extends AbstractAction {
        public CancelDebugTestCaseAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/cancelCaseDebugging.gif"));
            putValue(SHORT_DESCRIPTION, "Cancels debugging");
        }

        public void actionPerformed(ActionEvent e) {
            // The order is cancel, then clear the running flag, then resume the runner.
            debugRunner.cancel("canceled in UI");
            running = false;
            debugRunner.resume();
        }
    }

    public class RunResumeTestCaseAction extends AbstractAction {
        public RunResumeTestCaseAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/runResume.gif"));
            putValue(SHORT_DESCRIPTION, "Runs to the next breakpoint");
        }

        public void actionPerformed(ActionEvent e) {
            debugRunner.setStepNext(false);
            // For example, the first press finds running false and starts the runner. A later
            // press during the same run finds it true and calls resume instead.
            if (!running) {
                running = true;
                runDebugTestCase();
            } else {
                debugRunner.resume();
            }
        }
    }

    public class StepExecuteTestCaseAction extends AbstractAction {
        public StepExecuteTestCaseAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/stepExecute.gif"));
            putValue(SHORT_DESCRIPTION, "Steps next");
        }

        public void actionPerformed(ActionEvent e) {
            // The same as run/resume, except the step-next flag is set to true.
            debugRunner.setStepNext(true);
            if (!running) {
                running = true;
                runDebugTestCase();
            } else {
                debugRunner.resume();
            }
        }
    }

    private class InternalTestRunListener extends TestRunListenerAdapter {
        @Override
        public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            // Enables cancel and turns on PropertyExpander debugging mode for this test case id
            // for the length of the run.
            cancelButton.setEnabled(true);
            PropertyExpander.setDebuggingMode(testCase.getId(), true);
        }

        @Override
        public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            cancelButton.setEnabled(false);
            // Reset here, so the next run or step press starts a new run instead of resuming.
            running = false;
            PropertyExpander.setDebuggingMode(testCase.getId(), false);
        }

        @Override
        public synchronized void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
            // Clears the expansions for this test case before each step. Only what the coming step
            // records is then present when afterStep listeners fetch the map.
            PropertyExpander.clearDebuggingExpandedProperties(testCase.getId());
        }

        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
        }
    }

    /**
     * Static and holds only the test case, whose id it uses to clear the recorded expansions.
     */
    private static class RunItemListener implements ItemListener {
        TestCase testCase;

        RunItemListener(TestCase testCase) {
            this.testCase = testCase;
        }

        public void itemStateChanged(ItemEvent e) {
            PropertyExpander.clearDebuggingExpandedProperties(testCase.getId());
        }
    }

    /**
     * Undoes the constructor and initLayout registrations and drops the expansions recorded for
     * this test case. Without a license only the listener and the expansions are there to undo.
     */
    public void release() {
        testCase.removeTestRunListener(testRunListener);
        // breakPointsTable is non-null only when the licensed layout also built the buttons, so it
        // guards the button calls as well.
        if (breakPointsTable != null) {
            breakPointsTable.release();
            runResumeButton.removeItemListener(itemListener);
            stepButton.removeItemListener(itemListener);
        }
        PropertyExpander.clearDebuggingExpandedProperties(testCase.getId());
        if (debugPropertiesPanel != null) {
            debugPropertiesPanel.release();
        }
    }


}
