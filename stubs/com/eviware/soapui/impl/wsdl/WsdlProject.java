// Stand-in for the platform's project: the project file loaded into config types and saved back, with its test suites and properties.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.DefaultOAuth2ProfileContainer;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.EndpointSupport;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.endpoint.DefaultEndpointStrategy;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.support.wss.DefaultWssContainer;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

public class WsdlProject extends AbstractTestPropertyHolderWsdlModelItem<ProjectConfig> implements Project, PropertyChangeListener {
    public enum ProjectEncryptionStatus {
        NOT_ENCRYPTED, ENCRYPTED_BAD_OR_NO_PASSWORD, ENCRYPTED_GOOD_PASSWORD
    }

    protected final Logger log = Logger.getLogger(WsdlProject.class);
    protected final ReadyApiEventBus eventBus = ReadyApiCoreModule.getEventBus();
    protected SoapuiProjectDocumentConfig projectDocument;
    protected ProjectEncryptionStatus encryptionStatus = ProjectEncryptionStatus.NOT_ENCRYPTED;
    protected List<AbstractInterface<?>> interfaces = new ArrayList<AbstractInterface<?>>();
    protected List<WsdlMockService> mockServices = new ArrayList<WsdlMockService>();
    protected List<RestMockService> restMockServices = new ArrayList<RestMockService>();
    protected List<WsdlTestSuite> testSuites = new ArrayList<WsdlTestSuite>();
    protected DefaultWssContainer wssContainer;
    protected DefaultOAuth2ProfileContainer oAuth2ProfileContainer;
    protected DefaultEndpointStrategy endpointStrategy = new DefaultEndpointStrategy();
    protected EndpointSupport endpointSupport;
    protected String path;
    protected long lastModified;
    private final WorkspaceImpl workspace;
    private final List<ProjectListener> projectListeners = new CopyOnWriteArrayList<ProjectListener>();
    private boolean open = true;
    private boolean remote;
    private Environment activeEnvironment = DefaultEnvironment.getInstance();

    public WsdlProject(WorkspaceImpl workspace) {
        this((String) null, workspace);
    }

    public WsdlProject(InputStream inputStream, WorkspaceImpl workspace) {
        super(null, null, "/project.png");
        this.workspace = workspace;
        try {
            readProject(SoapuiProjectDocumentConfig.Factory.parse(inputStream));
        } catch (Exception e) {
            log.error("Failed to load project from stream", e);
            open = false;
            createEmptyProject();
        }
        addPropertyChangeListener(this);
    }

    public WsdlProject(String path) throws XmlException, IOException, SoapUIException {
        this(path, (WorkspaceImpl) null);
        if (!open) {
            throw new SoapUIException("Failed to load project from " + path);
        }
    }

    public WsdlProject(String path, WorkspaceImpl workspace) {
        this(path, workspace, false, null, null);
    }

    /**
     * This stub ignores tempDir and password, so an encrypted project is never decrypted, unlike
     * the platform's project, which uses the password to decrypt the encrypted content.
     */
    public WsdlProject(String path, WorkspaceImpl workspace, boolean isRemote, String tempDir, String password) {
        super(null, null, "/project.png");
        this.workspace = workspace;
        this.path = path;
        this.remote = isRemote;
        if (path != null) {
            try {
                File file = new File(path);
                loadProject(file.exists() ? file.toURI().toURL() : new URL(path));
                lastModified = file.exists() ? file.lastModified() : 0;
            } catch (SoapUIException | MalformedURLException e) {
                log.error("Failed to load project from " + path, e);
                open = false;
                projectDocument = null;
            }
        }
        if (projectDocument == null) {
            createEmptyProject();
        }
        addPropertyChangeListener(this);
    }

    private void createEmptyProject() {
        projectDocument = SoapuiProjectDocumentConfig.Factory.newInstance();
        setConfig(projectDocument.addNewSoapuiProject());
        buildProject();
    }

    private void buildProject() {
        if (!getConfig().isSetProperties()) {
            getConfig().addNewProperties();
        }
        setPropertiesConfig(getConfig().getProperties());
        for (InterfaceConfig interfaceConfig : getConfig().getInterfaceList()) {
            interfaces.add(InterfaceFactoryRegistry.build(this, interfaceConfig));
        }
        for (TestSuiteConfig testSuiteConfig : getConfig().getTestSuiteList()) {
            testSuites.add(buildTestSuite(testSuiteConfig));
        }
        endpointStrategy.init(this);
        if (!getConfig().isSetWssContainer()) {
            getConfig().addNewWssContainer();
        }
        wssContainer = new DefaultWssContainer(this, getConfig().getWssContainer());
        if (!getConfig().isSetOAuth2ProfileContainer()) {
            getConfig().addNewOAuth2ProfileContainer();
        }
        oAuth2ProfileContainer = new DefaultOAuth2ProfileContainer(this, getConfig().getOAuth2ProfileContainer());
        for (MockServiceConfig mockServiceConfig : getConfig().getMockServiceList()) {
            mockServices.add(buildWsdlMockService(mockServiceConfig));
        }
        for (RESTMockServiceConfig mockServiceConfig : getConfig().getRestMockServiceList()) {
            restMockServices.add(buildRestMockService(mockServiceConfig));
        }
    }

    public void loadProject(URL url) throws SoapUIException {
        try {
            readProject(SoapuiProjectDocumentConfig.Factory.parse(url));
        } catch (Exception e) {
            throw new SoapUIException("Failed to load project from [" + url + "]", e);
        }
    }

    private void readProject(SoapuiProjectDocumentConfig document) {
        projectDocument = document;
        encryptionStatus = checkForEncodedData(document.getSoapuiProject());
        setConfig(document.getSoapuiProject());
        if (!getSettings().getBoolean(WsdlSettings.CACHE_WSDLS)) {
            removeDefinitionCaches(document);
        }
        buildProject();
        afterLoad();
    }

    protected void afterLoad() {
    }

    public AbstractInterface<?> addNewInterface(String name, String type) {
        InterfaceConfig config = getConfig().addNewInterface();
        config.setName(name);
        config.setType(type);
        AbstractInterface<?> iface = InterfaceFactoryRegistry.build(this, config);
        interfaces.add(iface);
        for (ProjectListener listener : projectListeners) {
            listener.interfaceAdded(iface);
        }
        return iface;
    }

    public List<Interface> getInterfaceList() {
        return new ArrayList<Interface>(interfaces);
    }

    public int getInterfaceCount() {
        return interfaces.size();
    }

    public int getInterfaceCount(String type) {
        return getInterfaces(type).size();
    }

    public List<Interface> getInterfaces(String type) {
        List<Interface> result = new ArrayList<Interface>();
        for (AbstractInterface<?> iface : interfaces) {
            if (iface.getInterfaceType().equalsIgnoreCase(type)) {
                result.add(iface);
            }
        }
        return result;
    }

    public AbstractInterface<?> getInterfaceAt(int index) {
        return interfaces.get(index);
    }

    public AbstractInterface<?> getInterfaceByName(String name) {
        return getWsdlModelItemByName(interfaces, name);
    }

    public WsdlMockService buildWsdlMockService(MockServiceConfig config) {
        return new WsdlMockService(this, config);
    }

    public RestMockService buildRestMockService(RESTMockServiceConfig config) {
        return new RestMockService(this, config);
    }

    public WsdlMockService addNewMockService(String name) {
        MockServiceConfig config = getConfig().addNewMockService();
        config.setName(name);
        WsdlMockService mockService = buildWsdlMockService(config);
        mockServices.add(mockService);
        fireMockServiceAdded(mockService);
        return mockService;
    }

    public RestMockService addNewRestMockService(String name) {
        RESTMockServiceConfig config = getConfig().addNewRestMockService();
        config.setName(name);
        RestMockService mockService = buildRestMockService(config);
        restMockServices.add(mockService);
        fireMockServiceAdded(mockService);
        return mockService;
    }

    public void addWsdlMockService(WsdlMockService mockService) {
        getConfig().addNewMockService().set(mockService.getConfig());
        mockServices.add(mockService);
    }

    public void addRestMockService(RestMockService mockService) {
        restMockServices.add(mockService);
    }

    public Map<String, MockService> getAllMockServices() {
        Map<String, MockService> result = new LinkedHashMap<String, MockService>();
        for (MockService mockService : mockServices) {
            result.put(mockService.getId(), mockService);
        }
        for (MockService mockService : restMockServices) {
            result.put(mockService.getId(), mockService);
        }
        return result;
    }

    public void fireMockServiceAdded(MockService mockService) {
        for (ProjectListener listener : projectListeners) {
            listener.mockServiceAdded(mockService);
        }
    }

    public void removeMockService(MockService mockService) {
        int index = mockServices.indexOf(mockService);
        int restIndex = restMockServices.indexOf(mockService);
        mockServices.remove(mockService);
        restMockServices.remove(mockService);
        for (ProjectListener listener : projectListeners) {
            listener.mockServiceRemoved(mockService);
        }
        ((AbstractMockService<?, ?>) mockService).release();
        if (index >= 0) {
            getConfig().removeMockService(index);
        } else {
            getConfig().removeRestMockService(restIndex);
        }
    }

    public List<MockService> getMockServiceList() {
        return new ArrayList<MockService>(mockServices);
    }

    public int getMockServiceCount() {
        return mockServices.size();
    }

    public MockService getMockServiceAt(int index) {
        return mockServices.get(index);
    }

    public MockService getMockServiceByName(String name) {
        return getWsdlModelItemByName(getMockServiceList(), name);
    }

    public List<MockService> getRestMockServiceList() {
        return new ArrayList<MockService>(restMockServices);
    }

    public WsdlTestSuite buildTestSuite(TestSuiteConfig config) {
        return new WsdlTestSuite(this, config);
    }

    public WsdlTestSuite addNewTestSuite(String name) {
        TestSuiteConfig config = getConfig().addNewTestSuite();
        config.setName(name);
        WsdlTestSuite testSuite = buildTestSuite(config);
        testSuites.add(testSuite);
        for (ProjectListener listener : projectListeners) {
            listener.testSuiteAdded(testSuite);
        }
        return testSuite;
    }

    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>(Arrays.asList(wssContainer.getPropertyExpansions()));
        result.addAll(Arrays.asList(oAuth2ProfileContainer.getPropertyExpansions()));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    public DefaultEndpointStrategy getEndpointStrategy() {
        return endpointStrategy;
    }

    public Environment getActiveEnvironment() {
        return activeEnvironment;
    }

    public void setActiveEnvironment(Environment environment) {
        Environment old = activeEnvironment;
        activeEnvironment = environment;
        getConfig().setActiveEnvironment(environment.getName());
        if (old != environment) {
            for (ProjectListener listener : projectListeners) {
                listener.environmentSwitched(environment);
            }
        }
    }

    public boolean isEnvironmentMode() {
        return activeEnvironment != DefaultEnvironment.getInstance();
    }

    public void fireEnvironmentAdded(Environment environment) {
        for (ProjectListener listener : projectListeners) {
            listener.environmentAdded(environment);
        }
    }

    public void fireEnvironmentRemoved(Environment environment, int index) {
        for (ProjectListener listener : projectListeners) {
            listener.environmentRemoved(environment, index);
        }
    }

    public void fireEnvironmentRenamed(Environment environment, String oldName, String newName) {
        for (ProjectListener listener : projectListeners) {
            listener.environmentRenamed(environment, oldName, newName);
        }
    }

    public WorkspaceImpl getWorkspace() {
        return workspace;
    }

    public String getPath() {
        return path;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isDisabled() {
        return !open;
    }

    public boolean isRemote() {
        return remote;
    }

    protected ProjectEncryptionStatus checkForEncodedData(ProjectConfig config) {
        // This stub marks any project that has encrypted content as ENCRYPTED_BAD_OR_NO_PASSWORD
        // and never tries a password, so ENCRYPTED_GOOD_PASSWORD is never returned; the platform's
        // project tries to decrypt the content and reports the result.
        return config.isSetEncryptedContent() ? ProjectEncryptionStatus.ENCRYPTED_BAD_OR_NO_PASSWORD
                : ProjectEncryptionStatus.NOT_ENCRYPTED;
    }

    protected void removeDefinitionCaches(SoapuiProjectDocumentConfig document) {
        for (InterfaceConfig interfaceConfig : document.getSoapuiProject().getInterfaceList()) {
            if (interfaceConfig.isSetDefinitionCache()) {
                interfaceConfig.unsetDefinitionCache();
            }
        }
    }

    public ProjectEncryptionStatus getEncryptionStatus() {
        return encryptionStatus;
    }

    public List<TestSuite> getTestSuiteList() {
        return new ArrayList<TestSuite>(testSuites);
    }

    public int getTestSuiteCount() {
        return testSuites.size();
    }

    public WsdlTestSuite getTestSuiteAt(int index) {
        return testSuites.get(index);
    }

    public WsdlTestSuite getTestSuiteByName(String name) {
        return getWsdlModelItemByName(testSuites, name);
    }

    public void addProjectListener(ProjectListener listener) {
        projectListeners.add(listener);
    }

    public void removeProjectListener(ProjectListener listener) {
        projectListeners.remove(listener);
    }

    public SaveStatus save() throws IOException {
        if (path == null) {
            File file = UISupport.getFileDialogs().saveAs(this, "Save project " + getName(), ".xml", "XML Files (*.xml)",
                    new File(createProjectFileName()));
            if (file == null) {
                return SaveStatus.CANCELLED;
            }
            path = file.getAbsolutePath();
        }
        File projectFile = new File(path);
        if (projectFileModified(projectFile) && !UISupport.confirm("Project file has been modified on disk, overwrite?", "Save Project")) {
            return SaveStatus.CANCELLED;
        }
        if (shouldCreateBackup(projectFile)) {
            createBackup(projectFile);
        }
        SaveStatus status = saveIn(projectFile);
        lastModified = projectFile.lastModified();
        return status;
    }

    public SaveStatus saveAs(String fileName) throws IOException {
        path = new File(fileName).getAbsolutePath();
        return save();
    }

    public SaveStatus saveIn(File file) throws IOException {
        beforeSave();
        projectDocument.save(file, new XmlOptions().setSavePrettyPrint());
        log.info("Saved project [" + getName() + "] to [" + file.getAbsolutePath() + "]");
        return SaveStatus.SUCCESS;
    }

    public void beforeSave() {
        getConfig().setActiveEnvironment(activeEnvironment.getName());
        for (WsdlMockService mockService : mockServices) {
            mockService.beforeSave();
        }
        for (RestMockService mockService : restMockServices) {
            mockService.beforeSave();
        }
    }

    protected boolean shouldCreateBackup(File projectFile) {
        return projectFile.exists() && getSettings().getBoolean(UISettings.CREATE_BACKUP);
    }

    protected boolean projectFileModified(File projectFile) {
        return projectFile.exists() && lastModified != 0 && lastModified < projectFile.lastModified();
    }

    protected String createProjectFileName() {
        return getName().replaceAll("[^\\w.-]", "-") + "-soapui-project.xml";
    }

    protected void createBackup(File projectFile) throws IOException {
        FileUtils.copyFile(projectFile, getBackupFile(projectFile));
    }

    public SaveStatus saveBackup() throws IOException {
        File projectFile = new File(path == null ? createProjectFileName() : path);
        return saveIn(getBackupFile(projectFile));
    }

    protected File getBackupFile(File projectFile) {
        File backupDir = new File(projectFile.getAbsoluteFile().getParentFile(), ".backups");
        backupDir.mkdirs();
        return new File(backupDir, "backup_" + projectFile.getName());
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    public void release() {
        for (WsdlTestSuite testSuite : testSuites) {
            testSuite.release();
        }
    }
}
