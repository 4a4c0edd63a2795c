/*
 * Tracks how much of a project's WSDL and REST contracts has been exercised by test-step results
 * and mock-service traffic, and exposes the totals both as Coverage objects and as a Swing
 * tree-table. The constructor builds one interface coverage per WSDL interface or REST service,
 * then subscribes to project, interface, operation, test-suite and settings events so later
 * changes mark the data stale or refresh the tree. Incoming exchanges go through
 * accumulateExchange, which first calls init to rebuild stale coverages and configure operations,
 * then hands each message to the matching operation coverage. Each accumulation ends in
 * notifyListeners, which also empties the coverage cache the tree model's coverage column reads
 * from.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.AbstractCoverageTreeNode;
import com.eviware.soapui.impl.coverage.tree.AssertionNode;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeMessage;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeNode;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeNodeInterface;
import com.eviware.soapui.impl.coverage.tree.ProjectCoverageTreeTableModel;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockResultMessageExchange;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.settings.SettingsListener;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.reporting.reports.coverage.ProjectCoverageRegistry;
import com.eviware.soapui.security.SecurityTest;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public class ProjectCoverage extends AbstractCoverage implements InterfaceListener, MockServiceListener, ProjectListener,
        SettingsListener, TestSuiteListener, PropertyChangeListener {
    private static final Logger logger = Logger.getLogger(ProjectCoverage.class);
    public final static int NAME_COL = 0;
    public final static int COVERAGE_COL = 1;
    /**
     * Column titles for the tree-table, indexed by NAME_COL and COVERAGE_COL; getColumnCount
     * reports the length of this array.
     */
    private static final String[] columnNames = {"Element", "Contract Coverage"};
    private WsdlProject project;
    private CoverageConfig configuration;
    /**
     * Volatile, so a change made on one thread is seen by others without locking. initialized
     * means initStats has configured every operation coverage, calculating means such a pass is
     * running, and upToDate false means the interface coverages must be rebuilt on the next
     * refresh.
     */
    private volatile boolean initialized = false,
            calculating = false, upToDate = false;
    /**
     * Keyed by the Interface model object. The LinkedHashMap keeps load order, which
     * getInterfaces, sumCoverage and initStats iterate in.
     */
    private LinkedHashMap<Interface, InterfaceCoverage<?>> interfaceCoverages = new LinkedHashMap<Interface, InterfaceCoverage<?>>();
    private boolean includeTestSuites = false;
    /**
     * Cap on the number of stored mock results. It starts at 0, so until setMaxResults raises it,
     * trimMockResults removes each mock result right after it is added.
     */
    private long maxResults;
    /**
     * Filled only through addMockService; these services form the last group of children under the
     * tree root.
     */
    private ArrayList<MockService<? extends MockOperation>> mockServices = new ArrayList<MockService<? extends MockOperation>>();

    /**
     * Pairs a mock result with an exchange wrapper built once, so the same exchange object is
     * accumulated into coverage, named in tree insert and remove events, and wrapped in tree
     * nodes.
     */
    private static class MockResultAndMessage {
        MockResult mockResult;
        MessageExchange messageExchange;

        public MockResultAndMessage(MockResult mockResult) {
            this.mockResult = mockResult;
            this.messageExchange = new WsdlMockResultMessageExchange(mockResult, mockResult.getMockResponse());
        }
    }

    /**
     * Kept oldest first; trimMockResults removes from the head.
     */
    private LinkedList<MockResultAndMessage> mockResults = new LinkedList<MockResultAndMessage>();
    /**
     * Exchange nodes per test step, appended in arrival order. Entries are only dropped by
     * clear().
     */
    private HashMap<OperationTestStep, List<MessageExchangeNodeInterface>> testStepNodes = new HashMap<OperationTestStep, List<MessageExchangeNodeInterface>>();
    /**
     * Coverage shown in the tree's coverage column, keyed by tree node, test suite, test case,
     * step, mock service, operation or exchange. notifyListeners empties it, so values are
     * recomputed after each accumulation.
     */
    private HashMap<Object, CoverageImpl> coverageCache = new HashMap<Object, CoverageImpl>();
    /**
     * A set, so registering the same listener twice still yields one callback per update.
     */
    private Set<ProjectCoverageListener> listeners = new HashSet<ProjectCoverageListener>();
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Built lazily by getTreeModel; every use checks for null, so no tree events are fired before
     * a view has asked for the model.
     */
    private InternalTreeTableModel treeTableModel;

    /**
     * Builds the interface coverages before attaching any listener. The add methods leave upToDate
     * false, so it is set back to true directly once loading is done, marking the fresh data as
     * current without firing an event. Registration with the coverage registry comes last, after
     * every listener is attached.
     */
    public ProjectCoverage(WsdlProject project, CoverageConfig configuration, boolean includeTestSuites) throws Exception {
        super(project, Coverage.Type.PROJECT);
        this.project = project;
        this.configuration = configuration;
        this.includeTestSuites = includeTestSuites;

        loadInterfaces();
        project.addProjectListener(this);
        for (Interface iface : project.getInterfaceList()) {
            listenToInterface(iface);
        }

        for (TestSuite ts : project.getTestSuiteList()) {
            listenToTestSuite(ts);
        }

        configuration.getSettings().addSettingsListener(this);

        upToDate = true;

        ProjectCoverageRegistry.registerProjectCoverage(this);
    }

    @Override
    void configure(CoverageConfig properties) throws Exception {
    }

    /**
     * Dispatches on the interface type string, compared case-insensitively. Interfaces of any
     * other type get no coverage entry and so are skipped by later lookups and sums.
     */
    private void loadInterfaces() throws Exception {
        for (int i = 0; i < project.getInterfaceCount(); i++) {
            AbstractInterface<?> iface = project.getInterfaceAt(i);
            if (iface.getInterfaceType().equalsIgnoreCase("wsdl")) {
                addWsdlInterface((WsdlInterface) iface);
            } else if (iface.getInterfaceType().equalsIgnoreCase("rest")) {
                addRestService((RestService) iface);
            }
        }
    }

    public void init() throws Exception {
        refresh();
    }

    /**
     * When stale, drops every child and map entry and rebuilds from the project's current
     * interfaces, then fires a root structure change. Resetting initialized afterwards makes
     * initStats configure the new operation coverages instead of returning early. When already
     * current, only initStats runs, which does nothing once initialized is true.
     */
    private void refresh() throws Exception {
        if (!upToDate) {
            removeAll();
            interfaceCoverages.clear();
            loadInterfaces();

            if (treeTableModel != null) {
                treeTableModel.fireStructureChanged();
            }

            setUpToDate(true);
            setInitialized(false);
        }

        initStats();
    }

    /**
     * Registers the coverage in the map for lookup by Interface and as a child for tree
     * navigation. It marks the data stale, so a call from interfaceAdded leads the next init to
     * rebuild all coverages.
     */
    private void addWsdlInterface(WsdlInterface iface) throws Exception {
        WsdlInterfaceCoverage wsdlIc = new WsdlInterfaceCoverage(iface, false, configuration);
        interfaceCoverages.put(iface, wsdlIc);
        add(wsdlIc);

        setUpToDate(false);
    }

    /**
     * Same registration as for WSDL interfaces; the REST coverage also receives this project
     * coverage.
     */
    private void addRestService(RestService service) throws Exception {
        RestServiceCoverage rc = new RestServiceCoverage(this, service, false, configuration);
        interfaceCoverages.put(service, rc);
        add(rc);

        setUpToDate(false);
    }

    /**
     * Subscribes to the interface and to each of its operations: for WSDL, every operation; for a
     * REST service, every resource and, through listenToOperation, each method of it. Property
     * events from all of them reach propertyChange.
     */
    private void listenToInterface(Interface iface) {
        iface.addPropertyChangeListener(this);
        iface.addInterfaceListener(this);
        if (iface instanceof WsdlInterface) {
            for (Operation operation : iface.getOperationList()) {
                listenToOperation(operation);
            }
        } else if (iface instanceof RestService) {
            for (RestResource resource : ((RestService) iface).getAllResources()) {
                listenToOperation(resource);
            }
        }
    }

    /**
     * REST resources also expose their methods, which are subscribed one by one so their renames
     * update the tree.
     */
    private void listenToOperation(Operation operation) {
        operation.addPropertyChangeListener(this);
        if (operation instanceof RestResource) {
            for (RestMethod method : ((RestResource) operation).getRestMethodList()) {
                method.addPropertyChangeListener(this);
            }
        }
    }

    /**
     * Mirrors listenToOperation; both must visit the same objects, or listeners stay attached to
     * resources and methods.
     */
    private void removeOperationListeners(Operation operation) {
        operation.removePropertyChangeListener(this);
        if (operation instanceof RestResource) {
            for (RestMethod method : ((RestResource) operation).getRestMethodList()) {
                method.removePropertyChangeListener(this);
            }
        }
    }

    /**
     * Mirrors listenToInterface object for object.
     */
    private void removeInterfaceListeners(Interface iface) {
        iface.removePropertyChangeListener(this);
        iface.removeInterfaceListener(this);
        if (iface instanceof WsdlInterface) {
            for (Operation operation : iface.getOperationList()) {
                removeOperationListeners(operation);
            }
        } else if (iface instanceof RestService) {
            for (RestResource resource : ((RestService) iface).getAllResources()) {
                removeOperationListeners(resource);
            }
        }
    }

    /**
     * Listens to suite events and to property changes of the suite, each of its test cases and
     * each of their steps, so renames reach updateNode.
     */
    private void listenToTestSuite(TestSuite testSuite) {
        testSuite.addTestSuiteListener(this);
        testSuite.addPropertyChangeListener(this);
        for (TestCase testCase : testSuite.getTestCaseList()) {
            testCase.addPropertyChangeListener(this);
            for (TestStep testStep : testCase.getTestStepList()) {
                testStep.addPropertyChangeListener(this);
            }
        }
    }

    /**
     * Mirrors listenToTestSuite, walking the same suite, cases and steps.
     */
    private void removeTestSuiteListeners(TestSuite testSuite) {
        testSuite.removeTestSuiteListener(this);
        testSuite.removePropertyChangeListener(this);
        for (TestCase testCase : testSuite.getTestCaseList()) {
            testCase.removePropertyChangeListener(this);
            for (TestStep testStep : testCase.getTestStepList()) {
                testStep.removePropertyChangeListener(this);
            }
        }
    }

    /**
     * Detaches from settings, project, interfaces, test suites and mock services in turn, then
     * clears initialized, which fires a property event, and leaves the registry. The tree model is
     * released last, only if a view ever created it.
     */
    @Override
    public void release() {
        configuration.getSettings().removeSettingsListener(this);

        project.removeProjectListener(this);
        for (Interface iface : project.getInterfaceList()) {
            removeInterfaceListeners(iface);
        }

        for (TestSuite testSuite : project.getTestSuiteList()) {
            removeTestSuiteListeners(testSuite);
        }

        for (MockService mockService : mockServices) {
            removeMockServiceListeners(mockService);
        }

        setInitialized(false);
        ProjectCoverageRegistry.removeProjectCoverage(this);

        if (treeTableModel != null) {
            treeTableModel.release();
        }
    }

    /**
     * PropertyChangeSupport skips the event when old and new values are equal, so calling this
     * with the current value notifies nobody.
     */
    private void setInitialized(boolean value) {
        boolean old = initialized;
        initialized = value;
        firePropertyChanged("initialized", old, value);
    }

    /**
     * Fires an "upToDate" property event; refresh later restores the flag to true after
     * rebuilding.
     */
    void setUpToDate(boolean upToDate) {
        boolean oldValue = this.upToDate;
        this.upToDate = upToDate;
        firePropertyChanged("upToDate", oldValue, this.upToDate);
    }

    /**
     * Synchronized with the accumulate methods, so mockResults is not trimmed while a result is
     * being added. Lowering the cap drops the oldest results at once: with 5 stored and a new cap
     * of 3, the first two are removed and reported to the tree.
     */
    public synchronized void setMaxResults(long maxResults) {
        this.maxResults = maxResults;
        trimMockResults();
    }

    /**
     * Appends the service, so it becomes the last root child in getChildAt, and subscribes to it
     * and its mock operations.
     */
    public void addMockService(MockService<? extends MockOperation> ms) {
        mockServices.add(ms);
        listenToMockService(ms);
    }

    /**
     * Mock operation property events feed propertyChange, which relabels their tree nodes on
     * rename.
     */
    private void listenToMockService(MockService<? extends MockOperation> ms) {
        ms.addMockServiceListener(this);
        for (MockOperation mo : ms.getMockOperationList()) {
            mo.addPropertyChangeListener(this);
        }
    }

    private void removeMockServiceListeners(MockService<? extends MockOperation> mockService) {
        mockService.removeMockServiceListener(this);
        for (MockOperation mockOperation : mockService.getMockOperationList()) {
            mockOperation.removePropertyChangeListener(this);
        }
    }

    public CoverageConfig getConfiguration() {
        return configuration;
    }

    /**
     * Returns at once when already initialized or while another pass runs. It configures every
     * operation coverage and notifies listeners after each one; with 2 interfaces of 3 operations
     * each, that gives 6 notifications plus the final one. While calculating is true,
     * accumulateExchange ignores incoming exchanges.
     */
    public void initStats() throws Exception {
        if (initialized) {
            return;
        }
        if (calculating) {
            return;
        }

        calculating = true;

        try {
            for (InterfaceCoverage<?> iface : interfaceCoverages.values()) {
                for (OperationCoverage operation : iface.getOperations()) {
                    operation.configure(configuration);
                    notifyListeners();
                }
            }

            setInitialized(true);
        } finally {
            // A failed configure leaves initialized false, so the next call tries again.
            calculating = false;
        }

        // Sent after initialized is set, so listeners see the finished state.
        notifyListeners();
    }

    /**
     * Drops stored test-step nodes and mock results and resets each interface coverage, but keeps
     * the structure and all subscriptions. Tree views then get a structure event per test step and
     * per mock operation so they drop the removed exchange children.
     */
    public void clear() {
        testStepNodes.clear();
        mockResults.clear();
        for (InterfaceCoverage<?> iface : interfaceCoverages.values()) {
            iface.reset();
        }

        notifyListeners();

        if (treeTableModel != null) {
            treeTableModel.fireAllStructureChanged();
        }
    }

    @Override
    public Project getModelItem() {
        return project;
    }

    @Override
    public String getText() {
        return project.getName();
    }

    @Override
    public ImageIcon getIcon() {
        return project.getIcon();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    /**
     * Returns a new list, so later changes to the map do not show up in it.
     */
    public Collection<InterfaceCoverage<?>> getInterfaces() {
        ArrayList<InterfaceCoverage<?>> result = new ArrayList<InterfaceCoverage<?>>();
        for (AbstractCoverage coverage : interfaceCoverages.values()) {
            if (coverage instanceof InterfaceCoverage<?>) {
                result.add((InterfaceCoverage<?>) coverage);
            }
        }
        return result;
    }

    public InterfaceCoverage<?> getInterfaceCoverage(Interface iface) {
        return interfaceCoverages.get(iface);
    }

    /**
     * Returns the map's live values view, which holds the WSDL interface coverages as well as the
     * REST ones.
     */
    public Collection<InterfaceCoverage<?>> getRestServices() {
        return interfaceCoverages.values();
    }

    /**
     * Returns null for a service that has no entry; the cast holds for entries added by
     * addRestService.
     */
    public RestServiceCoverage getRestServiceCoverage(RestService service) {
        return (RestServiceCoverage) interfaceCoverages.get(service);
    }

    /**
     * Finds the coverage of the operation's interface, then asks it for the operation; a null
     * operation gives null.
     */
    public OperationCoverage getOperationCoverage(Operation operation) {
        if (operation == null) {
            return null;
        }
        InterfaceCoverage<?> ic = getInterfaceCoverage(operation.getInterface());
        return ic.getOperationCoverage(operation);
    }

    /**
     * Wraps the coverage in a CoverageImpl and stores it under the key until the next
     * notifyListeners. The wrapper is returned, so callers hand out the same object the cache
     * holds.
     */
    private Coverage cacheCoverage(Object key, Coverage coverage) {
        CoverageImpl cov = new CoverageImpl(coverage);
        coverageCache.put(key, cov);
        return cov;
    }

    /**
     * Adds every operation's coverage restricted to the given result container. For a test case,
     * the total reflects only what that case exercised, summed over all operations of all
     * interfaces.
     */
    private Coverage sumCoverage(ResultContainer rs, Coverage.Type cType) {
        CoverageSum sum = new CoverageSum(project, cType);
        for (InterfaceCoverage<?> iface : getInterfaces()) {
            for (OperationCoverage operation : iface.getOperations()) {
                sum.add(operation.getCoverage(rs, cType));
            }
        }
        return sum;
    }

    public Coverage getTestCaseCoverage(TestCase testCase) {
        return sumCoverage(testCase, Type.TESTCASE);
    }

    public Coverage getTestSuiteCoverage(TestSuite testSuite) {
        return sumCoverage(testSuite, Type.TESTSUITE);
    }

    /**
     * Null when the step's operation has no coverage entry; the coverage is always requested as
     * WSDLREQUEST.
     */
    public Coverage getTestStepCoverage(OperationTestStep testStep) {
        OperationCoverage opCoverage = getOperationCoverage(testStep.getOperation());
        return opCoverage == null ? null : opCoverage.getCoverage(testStep, Type.WSDLREQUEST);
    }

    /**
     * Sums the coverage of the real operations behind the service's mock operations, skipping mock
     * operations that have no operation or whose operation has no coverage.
     */
    private Coverage mockServiceCoverage(MockService<? extends MockOperation> mockService) {
        CoverageSum sum = new CoverageSum(mockService, Coverage.Type.MOCKSERVICE);

        for (MockOperation mockOperation : mockService.getMockOperationList()) {
            Operation operation = mockOperation.getOperation();
            if (operation != null) {
                OperationCoverage oc = getOperationCoverage(operation);
                if (oc != null) {
                    sum.add(oc);
                }
            }
        }

        return sum;
    }

    /**
     * Only WSDL interfaces contribute; REST service coverages are not part of this sum.
     */
    public Coverage getRequestCoverage(ResultContainer rs) {
        CoverageSum sum = new CoverageSum(project, Type.PROJECT);

        for (InterfaceCoverage<?> iface : getInterfaces()) {
            if (iface instanceof WsdlInterfaceCoverage) {
                for (WsdlOperationCoverage woc : ((WsdlInterfaceCoverage) iface).getOperations()) {
                    sum.add(woc.getRequestCoverage().getCoverage(rs));
                }
            }
        }

        return sum;
    }

    /**
     * Operations whose response coverage is null are left out of the sum.
     */
    public Coverage getResponseCoverage(ResultContainer rs) {
        CoverageSum sum = new CoverageSum(project, Type.PROJECT);

        for (InterfaceCoverage<?> iface : getInterfaces()) {
            if (iface instanceof WsdlInterfaceCoverage) {
                for (WsdlOperationCoverage woc : ((WsdlInterfaceCoverage) iface).getOperations()) {
                    ResponseCoverage rc = woc.getResponseCoverage();
                    if (rc != null) {
                        sum.add(rc.getCoverage(rs));
                    }
                }
            }
        }

        return sum;
    }

    /**
     * Only results carrying message exchanges are handled; any other result changes nothing and
     * notifies no one. Each exchange is first added to the coverage, then stored as a node under
     * its test step. When the exchange's model item is a WsdlTestRequest, that request's step is
     * used instead of the result's step.
     */
    public synchronized void accumulateTestStep(TestStepResult testStepResult) throws Exception {
        if (testStepResult instanceof MessageExchangeTestStepResult) {
            MessageExchangeTestStepResult r = (MessageExchangeTestStepResult) testStepResult;
            for (MessageExchange m : r.getMessageExchanges()) {
                accumulateExchange(m);

                TestStep testStep = testStepResult.getTestStep();

                ModelItem mi = m.getModelItem();
                if (mi instanceof WsdlTestRequest) {
                    testStep = ((WsdlTestRequest) mi).getTestStep();
                }

                if (testStep instanceof OperationTestStep) {
                    // Resolves the test case and step by name through the suite, so the map key is
                    // the step instance the suite returns for that name, the same object the tree
                    // model walks.
                    TestCase testCase = testStep.getTestCase().getTestSuite().getTestCaseByName(testStep.getTestCase().getName());
                    OperationTestStep ots = (OperationTestStep) testCase.getTestStepByName(testStep.getName());

                    List<MessageExchangeNodeInterface> lst = testStepNodes.get(ots);
                    if (lst == null) {
                        lst = new ArrayList<MessageExchangeNodeInterface>();
                        testStepNodes.put(ots, lst);
                    }
                    // Remembered size tells whether a node was added; none is added for an
                    // exchange without an operation or whose coverage is neither WSDL nor REST
                    // resource coverage.
                    int nodeCount = lst.size();
                    Operation operation = m.getOperation();
                    if (operation != null) {
                        OperationCoverage coverage = getOperationCoverage(operation);
                        if (coverage instanceof WsdlOperationCoverage) {
                            lst.add(new MessageExchangeNode(m, (WsdlOperationCoverage) coverage, ots));
                        } else if (coverage instanceof RestResourceCoverage) {
                            lst.add(new RestMessageExchangeNode(m, (RestResourceCoverage) coverage, ots));
                        }
                    }

                    if (treeTableModel != null && includeTestSuites && lst.size() > nodeCount) {
                        // The new node was appended last, so its index is lst.size() - 1. Insert
                        // events are only fired when test suites are part of the tree and a node was added.
                        treeTableModel.fireTestStepExchangeInserted(ots, m, lst.size() - 1);
                    }
                }
            }

            // One notification per result, after all its exchanges are stored.
            notifyListeners();
        }
    }

    /**
     * The exchange is added to the coverage before the mock operation is checked, so an exchange
     * with no mock operation still counts toward coverage but is neither stored nor shown in the
     * tree.
     */
    public synchronized void accumulateMockResult(MockService ms, MockResult mockResult) throws Exception {
        MockResultAndMessage mam = new MockResultAndMessage(mockResult);

        accumulateMessageExchange(mam.messageExchange);

        MockOperation mockOperation = mockResult.getMockOperation();
        if (mockOperation == null) {
            logger.error("VirtOperation not found");
            return;
        }
        mockResults.add(mam);

        if (treeTableModel != null) {
            // Rebuilds the operation's node list; the new result sits last in mockResults, so its
            // index is lst.size() - 1. The third stored result for an operation is inserted at
            // index 2.
            List<MessageExchangeNodeInterface> lst = buildMockOperationNodes(mockOperation);
            treeTableModel.fireMockExchangeInserted(ms, mockOperation, mam.messageExchange, lst.size() - 1);
        }

        // Trimming after the insert event lets the view see the addition before any removal.
        trimMockResults();
    }

    private void trimMockResults() {
        // anything to trim?
        while (mockResults.size() > maxResults) {
            // The oldest result overall is removed. Since buildMockOperationNodes lists results in
            // mockResults order, it was also the first node under its own operation, which is why
            // index 0 is reported.
            MockResultAndMessage mam = mockResults.removeFirst();
            if (mam == null) {
                return;
            }
            MockOperation mo = mam.mockResult.getMockOperation();
            MockService ms = mo.getMockService();

            if (treeTableModel != null) {
                treeTableModel.fireMockExchangeRemoved(ms, mo, mam.messageExchange, 0);
            }
        }
    }

    /**
     * Public, synchronized entry point: adds one exchange to the coverage and notifies listeners
     * even when the exchange was skipped.
     */
    public synchronized void accumulateMessageExchange(MessageExchange message) throws Exception {
        accumulateExchange(message);
        notifyListeners();
    }

    /**
     * Skips exchanges while a stats pass runs. init rebuilds stale coverages first, so the message
     * reaches the current operation coverage objects. Exchanges with no operation or with no
     * coverage entry are dropped silently.
     */
    private void accumulateExchange(MessageExchange message) throws Exception {
        if (calculating) {
            return;
        }

        init();
        {
            Operation operation = message.getOperation();
            if (operation == null) {
                return;
            }

            OperationCoverage oc = getOperationCoverage(operation);
            if (oc != null) {
                oc.accumulateMessage(message, configuration);
            }
        }
    }

    /**
     * Returns the stored list itself, or an empty list for a step with no exchanges yet.
     */
    public List<MessageExchangeNodeInterface> getMessageExchangeNodes(OperationTestStep step) {
        List<MessageExchangeNodeInterface> lst = testStepNodes.get(step);
        return lst == null ? Collections.EMPTY_LIST : lst;
    }

    /**
     * Compares by identity, so only the exact exchange object stored for the step finds its node.
     */
    private MessageExchangeNodeInterface findMessageExchangeNode(OperationTestStep step, MessageExchange messageExchange) {
        for (MessageExchangeNodeInterface exchangeNode : getMessageExchangeNodes(step)) {
            if (exchangeNode.getMessageExchange() == messageExchange) {
                return exchangeNode;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();

        b.append("ProjectCoverage: ");
        b.append(super.toString());

        return b.toString();
    }

    public void addProjectCoverageListener(ProjectCoverageListener listener) {
        listeners.add(listener);
    }

    public void removeProjectCoverageListener(ProjectCoverageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The cache is emptied first so listeners reading the tree compute fresh values. Listeners are
     * called from an array copy, so one may add or remove listeners during its callback.
     */
    private void notifyListeners() {
        coverageCache.clear();
        for (ProjectCoverageListener l : listeners.toArray(new ProjectCoverageListener[listeners.size()])) {
            l.coverageUpdated(this);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    protected void firePropertyChanged(String name, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
    }

    /**
     * Created on first call and reused afterwards; from then on the event methods start firing
     * tree events.
     */
    public ProjectCoverageTreeTableModel getTreeModel() {
        if (treeTableModel == null) {
            treeTableModel = new InternalTreeTableModel();
        }

        return treeTableModel;
    }

    /**
     * The groups are counted in the order getChildAt walks them: WSDL interfaces, REST services,
     * test suites when included, then mock services.
     */
    @Override
    public int getChildCount() {
        int childCount = project.getInterfaceCount("wsdl")
                + project.getInterfaceCount("rest");
        if (includeTestSuites) {
            childCount += project.getTestSuiteCount();
        }
        return childCount + mockServices.size();
    }

    /**
     * Subtracts each group's size in turn. With 2 WSDL interfaces, 1 REST service and 3 included
     * suites, index 4 becomes 2 after WSDL, 1 after REST, and returns test suite 1; index 6 ends
     * at 0 and returns mock service 0. Without suites, index 3 already maps to mock service 0.
     */
    @Override
    public Object getChildAt(int index) {
        WsdlProject wsdlProject = (WsdlProject) getModelItem();
        int wsdlTotal = wsdlProject.getInterfaceCount("wsdl");
        if (index < wsdlTotal) {
            return (WsdlInterfaceCoverage) getInterfaceCoverage(wsdlProject.getInterfaces("wsdl").get(index));
        } else {
            index -= wsdlTotal;
            int restTotal = wsdlProject.getInterfaceCount("rest");
            if (index < restTotal) {
                return getRestServiceCoverage((RestService) wsdlProject.getInterfaces("rest")
                        .get(index));
            } else {
                index -= restTotal;
                if (includeTestSuites) {
                    if (index < wsdlProject.getTestSuiteCount()) {
                        return wsdlProject.getTestSuiteAt(index);
                    } else {
                        index -= wsdlProject.getTestSuiteCount();
                    }
                }
                return mockServices.get(index);
            }
        }
    }

    /**
     * Builds new node objects on every call from the stored mock results of that operation, so two
     * calls yield distinct node instances. Only WSDL operation coverage yields nodes, and they
     * carry no test step.
     */
    private List<MessageExchangeNodeInterface> buildMockOperationNodes(MockOperation mockOperation) {
        ArrayList<MessageExchangeNodeInterface> result = new ArrayList<MessageExchangeNodeInterface>();
        for (MockResultAndMessage mam : mockResults) {
            if (mam.mockResult.getMockOperation() == mockOperation) {
                OperationCoverage oc = getOperationCoverage(mockOperation.getOperation());
                if (oc instanceof WsdlOperationCoverage) {
                    result.add(new MessageExchangeNode(mam.messageExchange, (WsdlOperationCoverage) oc, null));
                }
            }
        }
        return result;
    }

    /**
     * Tree-table model rooted at this ProjectCoverage. Coverage tree nodes answer their own
     * children; test suites, test cases, operation steps, mock services and mock operations are
     * expanded here, and the coverage column is filled from the shared cache.
     */
    private class InternalTreeTableModel extends AbstractTreeTableModel implements ProjectCoverageTreeTableModel {
        public InternalTreeTableModel() {
            super(ProjectCoverage.this);
        }

        private ProjectCoverage getProjectCoverage() {
            return ProjectCoverage.this;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        /**
         * Builds the full path root, suite, case, step, exchange node, message, assertion for an
         * assertion on an operation step. Returns null for other assertables, or when the exchange
         * has no stored node, for example after clear().
         */
        @Override
        public TreePath getPathOfAssertion(AssertionNode assertionNode) {
            ModelItem modelItem = assertionNode.getTestAssertion().getAssertable().getModelItem();
            if (modelItem instanceof OperationTestStep) {
                OperationTestStep ots = (OperationTestStep) modelItem;
                TestCase testCase = ots.getTestCase();
                TestSuite testSuite = testCase.getTestSuite();
                MessageExchangeMessage exchangeMessage = assertionNode.getMessageExchangeMessage();
                MessageExchangeNodeInterface exchangeNode = findMessageExchangeNode(ots, exchangeMessage.getMessageExchange());
                if (exchangeNode == null) {
                    return null;
                }
                return new TreePath(new Object[]{getRoot(), testSuite, testCase, ots, exchangeNode, exchangeMessage, assertionNode});
            }

            return null;
        }

        /**
         * Releases the root's direct children that are coverage tree nodes; test suites and mock
         * services are not released.
         */
        @Override
        public void release() {
            for (int i = 0; i < getChildCount(ProjectCoverage.this); i++) {
                Object child = getChild(ProjectCoverage.this, i);
                if (child instanceof CoverageTreeNode) {
                    ((CoverageTreeNode) child).release();
                }
            }
        }

        /**
         * A test case counts only its operation steps, matching getChildObject, which indexes the
         * same filtered list.
         */
        @Override
        public int getChildCount(Object parent) {
            if (parent instanceof CoverageTreeNode) {
                return ((CoverageTreeNode) parent).getChildCount();
            }

            if (parent instanceof TestSuite) {
                TestSuite testSuite = (TestSuite) parent;
                return testSuite.getTestCaseCount();
            } else if (parent instanceof TestCase) {
                TestCase testCase = (TestCase) parent;
                return getOperationTestSteps(testCase).size();
            } else if (parent instanceof OperationTestStep) {
                OperationTestStep testStep = (OperationTestStep) parent;
                return getMessageExchangeNodes(testStep).size();
            } else if (parent instanceof MockService) {
                MockService mockService = (MockService) parent;
                return mockService.getMockOperationCount();
            } else if (parent instanceof MockOperation) {
                MockOperation mockOperation = (MockOperation) parent;
                List<MessageExchangeNodeInterface> lst = buildMockOperationNodes(mockOperation);
                return lst != null ? lst.size() : 0;
            }

            return 0;
        }

        /**
         * A missing child is replaced by an empty CoverageImpl for the parent model item, or the
         * project for other parents, so views never receive a null child.
         */
        @Override
        public Object getChild(Object parent, int index) {
            Object child = getChildObject(parent, index);
            if (child == null) {
                child = new CoverageImpl(parent instanceof ModelItem ? (ModelItem) parent : project);
            }
            return child;
        }

        /**
         * Each branch must match the same branch in getChildCount, or views ask for indexes that
         * do not exist.
         */
        private Object getChildObject(Object parent, int index) {
            if (parent instanceof CoverageTreeNode) {
                return ((CoverageTreeNode) parent).getChildAt(index);
            }

            if (parent instanceof TestSuite) {
                TestSuite testSuite = (TestSuite) parent;
                return testSuite.getTestCaseAt(index);
            } else if (parent instanceof TestCase) {
                TestCase testCase = (TestCase) parent;
                return getOperationTestSteps(testCase).get(index);
            } else if (parent instanceof OperationTestStep) {
                OperationTestStep testStep = (OperationTestStep) parent;
                return getMessageExchangeNodes(testStep).get(index);
            } else if (parent instanceof MockService) {
                MockService mockService = (MockService) parent;
                return mockService.getMockOperationAt(index);
            } else if (parent instanceof MockOperation) {
                MockOperation mockOperation = (MockOperation) parent;
                return buildMockOperationNodes(mockOperation).get(index);
            }

            return null;
        }

        /**
         * Filters to operation steps, keeping their order in the test case.
         */
        private List<OperationTestStep> getOperationTestSteps(TestCase testCase) {
            ArrayList<OperationTestStep> result = new ArrayList<OperationTestStep>();
            for (TestStep testStep : testCase.getTestStepList()) {
                if (testStep instanceof OperationTestStep) {
                    result.add((OperationTestStep) testStep);
                }
            }
            return result;
        }

        @Override
        public void setValueAt(Object aValue, Object node, int column) {
        }

        @Override
        public Object getValueAt(Object node, int col) {
            // The name column returns the node itself for the renderer to label; any other column
            // index yields a text message instead of a value.
            switch (col) {
                case NAME_COL:
                    return node;

                case COVERAGE_COL:
                    return getCoverageFor(node);

                default:
                    return "Illegal column: " + col;
            }
        }

        /**
         * Checks node kinds in order and returns the first match. Coverage tree nodes, parameter
         * nodes, suites, cases, steps, mock services, mock operations and exchanges are cached;
         * message and assertion coverage are computed on every call. Anything unmatched, including
         * steps or exchanges without an operation, is reported on stderr and yields null.
         */
        private Coverage getCoverageFor(Object node) {
            if (node instanceof Coverage) {
                return (Coverage) node;
            }

            if (node instanceof MessageCoverage) {
                return (MessageCoverage) node;
            }

            if (node instanceof AbstractCoverageTreeNode) {
                AbstractCoverageTreeNode anode = (AbstractCoverageTreeNode) node;
                CoverageImpl cimpl = coverageCache.get(anode);
                return cimpl != null ? cimpl : cacheCoverage(anode, anode.getCoverage());
            }

            if (node instanceof RestMessageExchangeNode.ParameterNode) {
                RestMessageExchangeNode.ParameterNode pn = (RestMessageExchangeNode.ParameterNode) node;
                CoverageImpl cimpl = coverageCache.get(pn);
                return cimpl != null ? cimpl : cacheCoverage(pn, pn.getCoverage());
            }

            if (node instanceof TestSuite) {
                TestSuite testSuite = (TestSuite) node;
                CoverageImpl cimpl = coverageCache.get(testSuite);
                return cimpl != null ? cimpl : cacheCoverage(testSuite, sumCoverage(testSuite, Type.TESTSUITE));
            }

            if (node instanceof TestCase) {
                TestCase testCase = (TestCase) node;
                CoverageImpl cimpl = coverageCache.get(testCase);
                return cimpl != null ? cimpl : cacheCoverage(testCase, sumCoverage(testCase, Type.TESTCASE));
            }

            if (node instanceof OperationTestStep) {
                OperationTestStep testStep = (OperationTestStep) node;
                if (testStep.getOperation() == null) {
                    System.err.println("ProjectCoverageTreTableModel: No operation for TestStep");
                } else {
                    CoverageImpl cimpl = coverageCache.get(testStep);
                    return cimpl != null ? cimpl : cacheCoverage(testStep, getTestStepCoverage(testStep));
                }
            } else if (node instanceof MockService) {
                MockService mockService = (MockService) node;
                CoverageImpl cimpl = coverageCache.get(mockService);
                return cimpl != null ? cimpl : cacheCoverage(mockService, mockServiceCoverage(mockService));
            } else if (node instanceof MockOperation) {
                // Cached under the real operation, so mock operations backed by the same operation
                // share one cache entry with that operation's coverage.
                MockOperation mockOperation = (MockOperation) node;
                Operation operation = mockOperation.getOperation();
                CoverageImpl cimpl = coverageCache.get(operation);
                return cimpl != null ? cimpl : cacheCoverage(operation, getOperationCoverage(operation));
            } else if (node instanceof MessageExchangeNodeInterface) {
                // The exchange is the cache key, and the coverage type follows the operation kind:
                // WSDLREQUEST for WSDL operations, RESTREQUEST otherwise.
                MessageExchangeNodeInterface exchangeNode = (MessageExchangeNodeInterface) node;
                MessageExchange messageExchange = exchangeNode.getMessageExchange();
                Operation operation = messageExchange.getOperation();
                if (operation == null) {
                    System.err.println("ProjectCoverageTreTableModel: No operation for MessageExchange " + node);
                } else {
                    OperationCoverage operationCoverage = getProjectCoverage().getOperationCoverage(operation);
                    CoverageImpl cimpl = coverageCache.get(messageExchange);
                    return cimpl != null ? cimpl : cacheCoverage(messageExchange, operationCoverage
                            .getCoverage(
                                    messageExchange,
                                    operation instanceof WsdlOperation ? Type.WSDLREQUEST : Type.RESTREQUEST));
                }
            } else if (node instanceof MessageExchangeMessage) {
                MessageExchangeMessage exchangeMessage = (MessageExchangeMessage) node;
                MessageExchange messageExchange = exchangeMessage.getMessageExchange();
                Operation operation = messageExchange.getOperation();
                if (operation == null) {
                    logger.error("No operation for MessageExchangeMessage");
                } else {
                    OperationCoverage operationCoverage = getProjectCoverage().getOperationCoverage(operation);
                    if (operationCoverage instanceof WsdlOperationCoverage) {
                        WsdlOperationCoverage wsdlOperationCoverage = (WsdlOperationCoverage) operationCoverage;
                        // Requests always use request coverage; responses are used only when
                        // response coverage exists.
                        if (exchangeMessage.isRequest()) {
                            return wsdlOperationCoverage.getRequestCoverage().getCoverage(
                                    exchangeMessage.getMessageExchange());
                        } else if (wsdlOperationCoverage.getResponseCoverage() != null) {
                            return wsdlOperationCoverage.getResponseCoverage().getCoverage(
                                    exchangeMessage.getMessageExchange());
                        } else {
                            logger.error("No operation for MessageExchangeMessage");
                        }
                    } else if (operationCoverage instanceof RestResourceCoverage) {
                        RestResourceCoverage rrc = (RestResourceCoverage) operationCoverage;
                        ModelItem modelItem = exchangeMessage.getMessageExchange().getModelItem();
                        // For REST, the representation of the request's method is returned; other
                        // model items fall through to null.
                        if (modelItem instanceof RestRequestInterface) {
                            return rrc.getMethod(((RestRequestInterface) modelItem).getRestMethod())
                                    .getRepresentation(exchangeMessage.getMessageExchange(), exchangeMessage.isRequest());
                        }
                    }
                }
            } else if (node instanceof AssertionNode) {
                return ((AssertionNode) node).getCoverage();
            } else if (node instanceof Coverage) {
                return (Coverage) node;
            }

            System.err.println("Illegal coverage object: " + (node != null ? node.getClass().getName() : "null"));
            return null;
        }

        /**
         * Path runs root, suite, case, step; the new exchange is reported at the given index under
         * the step.
         */
        private void fireTestStepExchangeInserted(TestStep testStep, MessageExchange exchange, int index) {
            TestCase testCase = testStep.getTestCase();
            TestSuite testSuite = testCase.getTestSuite();
            fireTreeNodesInserted(this, new Object[]{getRoot(), testSuite, testCase, testStep}, new int[]{index}, new Object[]{exchange});
        }

        /**
         * The index comes from the mock service's current operation list.
         */
        private void fireMockOperationInserted(MockOperation operation) {
            MockService ms = operation.getMockService();
            int ix = ms.getMockOperationList().indexOf(operation);
            fireTreeNodesInserted(this, new Object[]{getRoot(), ms}, new int[]{ix}, new Object[]{operation});
        }

        /**
         * Refreshes the whole mock service subtree rather than naming one removed index.
         */
        private void fireMockServiceChanged(MockOperation operation) {
            MockService ms = operation.getMockService();
            fireStructureChanged(new Object[]{ms});
        }

        private void fireMockExchangeInserted(MockService ms, MockOperation operation, MessageExchange exchange, int index) {
            fireTreeNodesInserted(this, new Object[]{getRoot(), ms, operation}, new int[]{index}, new Object[]{exchange});
        }

        private void fireMockExchangeRemoved(MockService ms, MockOperation operation, MessageExchange exchange, int index) {
            fireTreeNodesRemoved(this, new Object[]{getRoot(), ms, operation}, new int[]{index}, new Object[]{exchange});
        }

        /**
         * With test suites in the tree, every operation step gets its own event; every mock
         * operation of each registered service does as well.
         */
        private void fireAllStructureChanged() {
            if (includeTestSuites) {
                for (int i = 0; i < project.getTestSuiteCount(); i++) {
                    TestSuite testSuite = project.getTestSuiteAt(i);
                    for (TestCase testCase : testSuite.getTestCaseList()) {
                        for (OperationTestStep testStep : getOperationTestSteps(testCase)) {
                            fireStructureChanged(testSuite, testCase, testStep);
                        }
                    }
                }
            }
            for (MockService mockService : mockServices) {
                for (MockOperation mockOperation : (List<MockOperation>) mockService.getMockOperationList()) {
                    fireStructureChanged(mockService, mockOperation);
                }
            }
        }

        // TreeModelEvent version of StructureChanged

        private void fireStructureChanged(Object... nodes) {
            // Prefixes the root, so a call with no nodes refreshes the whole tree and a call with
            // a suite refreshes just that suite's subtree.
            TreeModelEvent tme = new TreeModelEvent(this, toTreePath(nodes));
            for (TreeModelListener l : getTreeModelListeners()) {
                l.treeStructureChanged(tme);
            }
        }

        /**
         * Replaces Interface and Operation model objects with their coverage nodes, since those
         * are what the tree holds. For (iface, operation) the path becomes root, interface
         * coverage, operation coverage.
         */
        private Object[] toTreePath(Object[] nodes) {
            Object[] result = new Object[nodes.length + 1];

            result[0] = getRoot();

            for (int i = 0; i < nodes.length; i++) {
                if (nodes[i] instanceof Interface) {
                    result[i + 1] = interfaceCoverages.get(nodes[i]);
                } else if (nodes[i] instanceof Operation) {
                    result[i + 1] = getOperationCoverage((Operation) nodes[i]);
                } else {
                    result[i + 1] = nodes[i];
                }
            }

            return result;
        }

        // TreeModelEvent version of NodesChanged

        private void fireNodesChanged(Object... nodes) {
            // Same path building as fireStructureChanged, but tells views only to repaint the
            // node.
            TreeModelEvent tme = new TreeModelEvent(this, toTreePath(nodes));
            for (TreeModelListener l : getTreeModelListeners()) {
                l.treeNodesChanged(tme);
            }
        }

        /**
         * Builds the path for a renamed item from its parents; sources of any other type are
         * ignored.
         */
        public void updateNode(Object source) {
            if (source instanceof Operation) {
                Operation operation = (Operation) source;
                Interface iface = operation.getInterface();
                fireNodesChanged(iface, operation);
            } else if (source instanceof TestSuite) {
                TestSuite testSuite = (TestSuite) source;
                fireNodesChanged(testSuite);
            } else if (source instanceof TestCase) {
                TestCase testCase = (TestCase) source;
                TestSuite testSuite = testCase.getTestSuite();
                fireNodesChanged(testSuite, testCase);
            } else if (source instanceof TestStep) {
                TestStep testStep = (TestStep) source;
                TestCase testCase = testStep.getTestCase();
                TestSuite testSuite = testCase.getTestSuite();
                fireNodesChanged(testSuite, testCase, testStep);
            } else if (source instanceof MockOperation) {
                MockOperation operation = (MockOperation) source;
                MockService ms = operation.getMockService();
                fireNodesChanged(ms, operation);
            }
        }
    }

    @Override
    public void afterLoad(Project p) {
    }

    @Override
    public void beforeSave(Project p) {
    }

    @Override
    public void interfaceRemoved(Interface iface) {
        // Drops the coverage from both the map and the child list, detaches listeners, and
        // refreshes the whole tree.
        AbstractCoverage coverage = interfaceCoverages.remove(iface);
        remove(coverage);

        removeInterfaceListeners(iface);

        if (treeTableModel != null) {
            treeTableModel.fireStructureChanged();
        }
    }

    @Override
    public void settingChanged(String name, String oldValue, String newValue) {
        // Ignores settings the configuration does not accept as changed. Only excluded elements
        // and multi-value settings force a rebuild, and only once stats exist; a failed rebuild is
        // logged and the data stays stale for the next refresh.
        if (!configuration.set(name, newValue)) {
            return;
        }

        if (CoverageSettings.EXCLUDED_ELEMENTS.equals(name) || CoverageSettings.MULTI_VALUES.equals(name)) {
            if (isInitialized()) {
                try {
                    upToDate = false;
                    refresh();
                } catch (Exception e) {
                    logger.warn(e);
                }
            }
        }
    }

    @Override
    public void interfaceAdded(Interface iface) {
        try {
            // Only WSDL interfaces and REST services are added; other interface kinds are ignored.
            // The add marks the data stale, so the next init rebuilds everything.
            if (iface instanceof WsdlInterface) {
                addWsdlInterface((WsdlInterface) iface);
                listenToInterface(iface);
                if (treeTableModel != null) {
                    treeTableModel.fireStructureChanged();
                }
            } else if (iface instanceof RestService) {
                addRestService((RestService) iface);
                listenToInterface(iface);
                if (treeTableModel != null) {
                    treeTableModel.fireStructureChanged();
                }
            }
        } catch (Exception e) {
            logger.warn("Could not add interface", e);
        }
    }

    @Override
    public void interfaceUpdated(Interface iface) {
    }

    @Override
    public void operationAdded(Operation operation) {
        // Only subscribes the new operation, and for REST resources their methods, to property
        // changes.
        listenToOperation(operation);
    }

    @Override
    public void operationRemoved(Operation operation) {
        removeOperationListeners(operation);
    }

    @Override
    public void operationUpdated(Operation operation) {
    }

    @Override
    public void requestAdded(Request request) {
    }

    @Override
    public void requestRemoved(Request request) {
    }

    @Override
    public void loadTestAdded(LoadTest loadTest) {
    }

    @Override
    public void loadTestRemoved(LoadTest loadTest) {
    }

    /**
     * Refreshes the whole tree, since the suite adds a root child, then subscribes to the suite,
     * its cases and steps.
     */
    @Override
    public void testSuiteAdded(TestSuite testsuite) {
        refreshTree();
        listenToTestSuite(testsuite);
    }

    @Override
    public void testSuiteMoved(TestSuite testSuite, int index, int offset) {

    }

    /**
     * The tree is refreshed before the suite's listeners are removed.
     */
    @Override
    public void testSuiteRemoved(TestSuite testSuite) {
        if (treeTableModel != null) {
            treeTableModel.fireStructureChanged();
        }
        removeTestSuiteListeners(testSuite);
    }

    /**
     * Only that suite's subtree is refreshed.
     */
    @Override
    public void testCaseAdded(TestCase testCase) {
        TestSuite testSuite = testCase.getTestSuite();
        refreshTree(testSuite);
    }

    @Override
    public void testCaseRemoved(TestCase testCase) {
        TestSuite testSuite = testCase.getTestSuite();
        refreshTree(testSuite);
    }

    @Override
    public void testCaseMoved(TestCase testCase, int index, int offset) {
        TestSuite testSuite = testCase.getTestSuite();
        refreshTree(testSuite);
    }

    /**
     * Step changes refresh the subtree of the owning test case.
     */
    @Override
    public void testStepAdded(TestStep testStep, int index) {
        TestCase testCase = testStep.getTestCase();
        TestSuite testSuite = testCase.getTestSuite();
        refreshTree(testSuite, testCase);
    }

    @Override
    public void testStepRemoved(TestStep testStep, int index) {
        TestCase testCase = testStep.getTestCase();
        TestSuite testSuite = testCase.getTestSuite();
        refreshTree(testSuite, testCase);
    }

    @Override
    public void testStepMoved(TestStep testStep, int index, int offset) {
        TestCase testCase = testStep.getTestCase();
        TestSuite testSuite = testCase.getTestSuite();
        refreshTree(testSuite, testCase);
    }

    /**
     * Package-visible wrapper that does nothing until a tree model exists.
     */
    void refreshTree(Object... nodes) {
        if (treeTableModel != null) {
            treeTableModel.fireStructureChanged(nodes);
        }
    }

    @Override
    public void mockServiceAdded(MockService mockService) {
    }

    @Override
    public void mockServiceRemoved(MockService mockService) {
    }

    @Override
    public void mockOperationAdded(MockOperation newOperation) {
        // Reports the new mock operation at its index in the service's operation list.
        if (treeTableModel != null) {
            treeTableModel.fireMockOperationInserted(newOperation);
        }
    }

    @Override
    public void mockOperationRemoved(MockOperation operation) {
        if (treeTableModel != null) {
            treeTableModel.fireMockServiceChanged(operation);
        }
    }

    @Override
    public void mockResponseAdded(MockResponse mockResponse) {
    }

    @Override
    public void mockResponseRemoved(MockResponse mockResponse) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A WSDL interface whose updating property turns FALSE marks the coverage stale, so the
        // next init rebuilds it from the updated interface.
        if (evt.getSource() instanceof WsdlInterface && Interface.UPDATING_PROPERTY.equals(evt.getPropertyName())
                && Boolean.FALSE.equals(evt.getNewValue())) {
            setUpToDate(false);
        }

        // Update tree node on name or label change
        if (treeTableModel != null) {
            String pn = evt.getPropertyName();
            // Name or label changes only relabel the node; the coverage data is left as is.
            if (pn.equals(ModelItem.NAME_PROPERTY) || pn.equals(ModelItem.LABEL_PROPERTY)) {
                treeTableModel.updateNode(evt.getSource());
            }
        }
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
    public void settingsReloaded() {
    }

    @Override
    public void securityTestAdded(SecurityTest securityTest) {
    }

    @Override
    public void securityTestRemoved(SecurityTest securityTest) {
    }

    @Override
    public void environmentRenamed(Environment environment, String previousName, String newName) {
    }
}
