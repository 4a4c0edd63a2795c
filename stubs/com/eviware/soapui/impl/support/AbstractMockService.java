// Stand-in for the platform's mock service base: operations, properties, start/stop scripts and listeners.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractMockService<O extends AbstractMockOperation<?, ?>, C extends MockServiceConfig>
        extends AbstractTestPropertyHolderWsdlModelItem<C> implements MockService {
    protected final List<O> mockOperations = new ArrayList<O>();
    private final List<MockServiceListener> listeners = new CopyOnWriteArrayList<MockServiceListener>();
    private final List<MockRunListener> runListeners = new CopyOnWriteArrayList<MockRunListener>();
    private final Project project;
    private WsdlMockRunner mockRunner;

    protected AbstractMockService(C config, Project project, String icon) {
        super(config, project, icon);
        this.project = project;
        if (!config.isSetProperties()) {
            config.addNewProperties();
        }
        setPropertiesConfig(config.getProperties());
    }

    public synchronized WsdlMockRunner start() throws Exception {
        if (mockRunner == null || !mockRunner.isRunning()) {
            mockRunner = new WsdlMockRunner(this);
            mockRunner.start();
        }
        return mockRunner;
    }

    public WsdlMockRunner getMockRunner() {
        return mockRunner;
    }

    public WsdlProject getProject() {
        return (WsdlProject) project;
    }

    public String getPath() {
        return getConfig().getPath();
    }

    public int getPort() {
        return getConfig().isSetPort() ? getConfig().getPort() : 8080;
    }

    public List<MockOperation> getMockOperationList() {
        return new ArrayList<MockOperation>(mockOperations);
    }

    public int getMockOperationCount() {
        return mockOperations.size();
    }

    public O getMockOperationAt(int index) {
        return mockOperations.get(index);
    }

    public O getMockOperationByName(String name) {
        return getWsdlModelItemByName(mockOperations, name);
    }

    public void addMockServiceListener(MockServiceListener listener) {
        listeners.add(listener);
    }

    public void removeMockServiceListener(MockServiceListener listener) {
        listeners.remove(listener);
    }

    public void addMockRunListener(MockRunListener listener) {
        runListeners.add(listener);
    }

    public void removeMockRunListener(MockRunListener listener) {
        runListeners.remove(listener);
    }

    public MockRunListener[] getMockRunListeners() {
        return runListeners.toArray(new MockRunListener[runListeners.size()]);
    }

    protected void fireMockOperationAdded(O operation) {
        for (MockServiceListener listener : listeners) {
            listener.mockOperationAdded(operation);
        }
    }

    public Object runStartScript(WsdlMockRunContext context, MockRunner runner) throws Exception {
        return runScript(getConfig().getStartScript(), context, runner);
    }

    public Object runStopScript(WsdlMockRunContext context, MockRunner runner) throws Exception {
        return runScript(getConfig().getStopScript(), context, runner);
    }

    private Object runScript(String script, WsdlMockRunContext context, MockRunner runner) throws Exception {
        return SoapUIScriptEngineRegistry.run(this, script, "context", context, "mockRunner", runner);
    }

    protected void applyAssertions(MockResult mockResult) {
    }

    public void addExternalDependencies(List<ExternalDependency> dependencies) {
    }

    public void beforeSave() {
    }

    public void release() {
        for (O operation : mockOperations) {
            operation.release();
        }
    }
}
