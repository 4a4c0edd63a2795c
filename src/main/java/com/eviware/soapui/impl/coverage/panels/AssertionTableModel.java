/*
 * Lists, in a five-column Swing table, the assertion nodes that project coverage holds for WSDL
 * test request steps, narrowed by a filter on either an operation or a test suite, case or step.
 * update walks suites, test cases and steps in order, keeps each step the filter admits, and
 * collects the test assertions of every message under that step's message exchange nodes; it then
 * notifies the table. The model listens to the project and to each of its test suites, so adding
 * or removing suites and adding, moving or removing test cases and steps rebuilds the rows.
 * release undoes that registration.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.tree.AssertionNode;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeNodeInterface;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.security.SecurityTest;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AssertionTableModel extends AbstractTableModel implements ProjectListener, TestSuiteListener {
    private final ProjectCoverage coverage;
    /**
     * Null means no target; if no operation is set either, update lists nothing.
     */
    private ResultContainer filterTarget;
    private Operation filterOperation;

    /**
     * Rows follow walk order: suite, then test case, then step, then exchange node and message.
     */
    private ArrayList<AssertionNode> assertionNodes = new ArrayList<AssertionNode>();

    /**
     * Only suites present now are subscribed here; later ones are subscribed in testSuiteAdded.
     * Rows stay empty until update is first called.
     */
    public AssertionTableModel( ProjectCoverage coverage) {
        this.coverage = coverage;
        Project project = coverage.getModelItem();
        project.addProjectListener(this);
        for (TestSuite testSuite : project.getTestSuiteList()) {
            testSuite.addTestSuiteListener(this);
        }
    }

    public void release() {
        Project project = coverage.getModelItem();
        project.removeProjectListener(this);
        for (TestSuite testSuite : project.getTestSuiteList()) {
            testSuite.removeTestSuiteListener(this);
        }
    }

    /**
     * Index of the "Coverage" column, matching case 4 in getColumnName and getValueAt.
     */
    public Integer getCoverageColumn() {
        return 4;
    }

    /**
     * Filter the table so as to show only assertions that can be reached from a test run result of
     * either a test step, test case, test suite, or from an operation.
     *
     * @param filterOperation
     * @param filterTarget a test step result is replaced by its test step, a message exchange clears the filter
     */
    public void setFilter(Operation filterOperation, ResultContainer filterTarget) {
        // Normalizing first means a step result and its step count as the same target, so
        // switching between them triggers no rebuild.
        if (filterTarget instanceof TestStepResult) {
            filterTarget = ((TestStepResult) filterTarget).getTestStep();
        } else if (filterTarget instanceof MessageExchange) {
            filterTarget = null;
        }
        // Compares by reference, so only a different object, or a change to or from null, rebuilds
        // the rows.
        if (filterTarget != this.filterTarget || filterOperation != this.filterOperation) {
            this.filterOperation = filterOperation;
            this.filterTarget = filterTarget;
            update();
        }
    }

    @SuppressWarnings("unchecked")
    public void update() {
        assertionNodes.clear();
        for (TestSuite suite : coverage.getModelItem().getTestSuiteList()) {
            if (isSuiteIncluded(suite)) {
                for (int i = 0; i < suite.getTestCaseCount(); i++) {
                    TestCase testCase = suite.getTestCaseAt(i);
                    if (isTestCaseIncluded(testCase)) {
                        for (int j = 0; j < testCase.getTestStepCount(); j++) {
                            TestStep ts = testCase.getTestStepAt(j);
                            if (isStepIncluded(ts)) {
                                if (ts instanceof WsdlTestRequestStep) {
                                    WsdlTestRequestStep trs = (WsdlTestRequestStep) ts;
                                    // Steps without a test request, or whose operation is filtered
                                    // out, contribute no rows.
                                    if (trs.getTestRequest() != null && isOperationIncluded(trs.getTestRequest().getOperation())) {

                                        for (MessageExchangeNodeInterface meni : coverage.getMessageExchangeNodes(trs)) {
                                            for (int k = 0; k < meni.getChildCount(); k++) {
                                                // This raw list is added without a type check, which
                                                // is why update suppresses unchecked warnings.
                                                List testAssertions = meni.getMessageAt(k).getTestAssertions();

                                                assertionNodes.addAll(testAssertions);
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        // Fired once after the full rebuild, so the table redraws from the complete new row list.
        fireTableDataChanged();
    }

    /**
     * The three inclusion checks share one rule. An operation filter admits every suite, case and
     * step and leaves narrowing to isOperationIncluded. Otherwise, a target at this level admits
     * only itself, a target at another level admits everything at this level, and a null target
     * admits nothing. Example: with test case TC1 as the target, every suite passes, only TC1
     * passes, and then all of TC1's steps pass.
     */
    private boolean isSuiteIncluded(TestSuite suite) {
        if (filterOperation != null) {
            return true;
        }
        if (filterTarget instanceof TestSuite) {
            return (filterTarget == suite);
        }
        return filterTarget != null;
    }

    private boolean isTestCaseIncluded(TestCase tc) {
        if (filterOperation != null) {
            return true;
        }
        if (filterTarget instanceof TestCase) {
            return (filterTarget == tc);
        }
        return filterTarget != null;
    }

    private boolean isStepIncluded(TestStep ts) {
        if (filterOperation != null) {
            return true;
        }
        if (filterTarget instanceof TestStep) {
            return (filterTarget == ts);
        }
        return filterTarget != null;
    }

    /**
     * With no operation filter every operation passes, so the target filter alone decides which
     * steps are listed.
     */
    private boolean isOperationIncluded(Operation operation) {
        if (filterOperation == null) {
            return true;
        }
        return filterOperation == operation;
    }

    /**
     * Rows past the end return null; a negative row still throws from the list.
     */
    public AssertionNode getElementOnRow(int row) {
        if (row >= assertionNodes.size()) return null;
        return assertionNodes.get(row);
    }

    /**
     * Matches by identity on the wrapped assertion; the first matching row wins, and -1 means the
     * assertion is not listed.
     */
    public int getRowFor(TestAssertion assertion) {
        for (int i = 0; i < assertionNodes.size(); i++) {
            if (assertionNodes.get(i).getTestAssertion() == assertion) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same bounds rule as getElementOnRow; returns the assertion itself as the row's model item.
     */
    public ModelItem getModelItemOnRow(int row) {
        if (row >= assertionNodes.size()) return null;
        return assertionNodes.get(row).getTestAssertion();
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public int getRowCount() {
        return assertionNodes.size();
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "TestSuite";
            case 1:
                return "TestCase";
            case 2:
                return "TestStep";
            case 3:
                return "Assertion";
            case 4:
                return "Coverage";
            default:
                return "Illegal column " + column;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Uses the same list index as the table row, so an out-of-range row throws here instead of
        // returning null.
        AssertionNode node = assertionNodes.get(rowIndex);
        if (node == null) return null;
        TestAssertion testAssertion = node.getTestAssertion();
        // Assertions whose assertable is not a test step return null in every column.
        ModelItem modelItem = testAssertion.getAssertable().getModelItem();
        if (!(modelItem instanceof TestStep)) return null;
        TestStep ts = (TestStep) modelItem;
        switch (columnIndex) {
            case 0:
                return ts.getTestCase().getTestSuite().getName();
            case 1:
                return ts.getTestCase().getName();
            case 2:
                return ts.getName();
            case 3:
                return testAssertion.getName();
            case 4:
                return node.getCoverage();
            default:
                return "Illegal column " + columnIndex;
        }
    }

    /**
     * Project events other than adding or removing a suite leave the rows unchanged.
     */
    @Override
    public void afterLoad(Project project) {
    }

    @Override
    public void beforeSave(Project project) {

    }

    @Override
    public void interfaceAdded(Interface iface) {

    }

    @Override
    public void interfaceRemoved(Interface iface) {

    }

    @Override
    public void interfaceUpdated(Interface iface) {

    }

    @Override
    public void mockServiceAdded(MockService mockService) {

    }

    @Override
    public void mockServiceRemoved(MockService mockService) {

    }

    @Override
    public void testSuiteAdded(TestSuite testSuite) {
        // Subscribes before rebuilding, so later test case and step changes in the new suite also
        // refresh the rows.
        testSuite.addTestSuiteListener(this);
        update();
    }

    @Override
    public void testSuiteRemoved(TestSuite testSuite) {
        // The rebuild runs while the listener is still subscribed; it is removed only afterwards.
        update();
        testSuite.removeTestSuiteListener(this);
    }

    @Override
    public void loadTestAdded(LoadTest loadTest) {

    }

    @Override
    public void loadTestRemoved(LoadTest loadTest) {

    }

    @Override
    public void testCaseAdded(TestCase testCase) {
        // Any test case or step change triggers a full rebuild rather than an incremental row
        // update.
        update();
    }

    @Override
    public void testCaseMoved(TestCase testCase, int index, int offset) {
        update();
    }

    @Override
    public void testCaseRemoved(TestCase testCase) {
        update();
    }

    @Override
    public void testStepAdded(TestStep testStep, int index) {
        update();
    }

    @Override
    public void testStepMoved(TestStep testStep, int index, int offset) {
        update();
    }

    @Override
    public void testStepRemoved(TestStep testStep, int index) {
        update();
    }

    @Override
    public void testSuiteMoved(TestSuite testSuite, int index, int offset) {
    }

    @Override
    public void securityTestAdded(SecurityTest securityTest) {

    }

    @Override
    public void securityTestRemoved(SecurityTest securityTest) {

    }

    @Override
    public void environmentAdded(Environment environment) {

    }

    @Override
    public void environmentRemoved(Environment environment, int index) {

    }

    @Override
    public void environmentSwitched(Environment environment) {

    }

    @Override
    public void environmentRenamed(Environment environment, String oldName, String newName) {

    }
}
