/*
 * Extends the base project with named environments, a composite mode that stores the project as a
 * directory of split files, reporting, event handlers, database connections and a report script.
 * Each constructor runs the superclass constructor first and then init(), which fills any fields
 * still null and attaches listeners to the children that already exist. loadProject rebuilds every
 * child and container from the parsed document, and the inner listeners keep environments in step
 * with interfaces and project properties. The composite flag changes how the project is saved and
 * backed up, how its file is named, its icon, and whether removing a child deletes its directory.
 * In environment mode, property reads and writes go to the active environment.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.EventHandlerTypeConfig;
import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.config.XmlTemplatesConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.impl.Environmentable;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.CompositeProjectInterfaceListener;
import com.eviware.soapui.impl.rest.DefaultOAuth2ProfileContainer;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.rest.support.RestRequestConverter;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.EndpointSupportPro;
import com.eviware.soapui.impl.support.loadsave.CompositeProjectSaver;
import com.eviware.soapui.impl.support.wsdl.UrlWsdlLoaderPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.project.RequirementsManager;
import com.eviware.soapui.impl.wsdl.project.WsdlProjectRequirements;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.wss.DefaultWssContainer;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.EnvironmentTestProperty;
import com.eviware.soapui.model.environment.PropertyImpl;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.mockservice.ProWsdlMockServiceListener;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.ProWsdlTestSuiteListener;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.tree.NavigatorTreeChangeMessage;
import com.eviware.soapui.ready.virt.rest.RESTMockServicePro;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockServicePro;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.reporting.support.DefaultReportingContainer;
import com.eviware.soapui.reporting.support.ReportParameters;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.reporting.support.ReportingContainer;
import com.eviware.soapui.settings.Setting;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;

public class WsdlProjectPro extends WsdlProject
{
	/**
	 * Key in compositeTimestamps for the whole-project load time. loadProject sets it to the
	 * current time, and setComposite sets it when composite mode is switched on.
	 */
	public static final String ALL_LOADED = "all-loaded";
	private DefaultDatabaseConnectionContainer databaseConnectionContainer;
	private SoapUIScriptEngine scriptEngine;
	private ReportingContainer reporting;
	private List<DefaultSoapUIEventHandler> eventHandlers;
	/**
	 * This initializer runs after the superclass constructor returns, so init() has to assign the
	 * icon again.
	 */
	private ImageIcon compositeIcon = null;
	private boolean composite;
	public static final String REPORT_SCRIPT_PROPERTY = "onReportScript";
	@Setting( name = "Composite Project", description = "support for collaboration", type = Setting.SettingType.BOOLEAN )
	public static final String COMPOSITE_PROJECT = WsdlProjectPro.class.getName() + "@composite";
	/**
	 * Kept in the same order as the environment elements in the config, because removeEnvironment
	 * removes both at the same index.
	 */
	private List<EnvironmentImpl> environments;
	/**
	 * Maps a path, or ALL_LOADED, to a time in milliseconds. get returns null for a path that was
	 * never recorded.
	 */
	private TreeMap<String, Long> compositeTimestamps;

	public WsdlProjectPro() throws XmlException, IOException, SoapUIException
	{
		// The cast to WorkspaceImpl selects the superclass constructor overload that takes a
		// workspace.
		super( ( WorkspaceImpl )null );
		init();
	}

	public WsdlProjectPro( InputStream inputStream, WorkspaceImpl workspace )
	{
		super( inputStream, workspace );
		init();
	}

	public String getScriptLibrary()
	{
		return getConfig().getScriptLibrary();
	}

	public void setScriptLibrary( String library )
	{
		getConfig().setScriptLibrary( library );
	}

	/**
	 * Must run after the superclass constructor. These fields have no initializers, so a value
	 * assigned during that constructor (for example by an overridden loadProject) survives, and
	 * the null checks keep it. addInternalListeners covers only the children that exist at this
	 * point; children added later get their listeners from InternalWsdlProjectProListener.
	 */
	private void init()
	{
		endpointSupport = new EndpointSupportPro();

		addProjectListener( new InternalWsdlProjectProListener() );
		addTestPropertyListener( new InternalTestPropertyListener() );
		addInternalListeners();
		compositeIcon = UISupport.createImageIcon( "/composite_project.png" );
		// The config element is created first so that the container never wraps a missing element.
		if( !getConfig().isSetDatabaseConnectionContainer() )
			getConfig().addNewDatabaseConnectionContainer();
		if( databaseConnectionContainer == null )
		{
			databaseConnectionContainer = new DefaultDatabaseConnectionContainer( this, getConfig()
					.getDatabaseConnectionContainer() );
		}
		if( environments == null )
			environments = new ArrayList<EnvironmentImpl>();

		if( eventHandlers == null )
			eventHandlers = new ArrayList<DefaultSoapUIEventHandler>();
		if( compositeTimestamps == null )
			compositeTimestamps = new TreeMap<String, Long>();

	}

	public WsdlProjectPro( String projectFileUrl ) throws XmlException, IOException, SoapUIException
	{
		super( projectFileUrl, ( WorkspaceImpl )null );
		init();
	}

	public WsdlProjectPro( String url, String password )
	{
		super( url, ( WorkspaceImpl )null, true, null, password );
		init();
	}

	public WsdlProjectPro( WorkspaceImpl workspace )
	{
		super( ( String )null, workspace );
		init();
	}

	public WsdlProjectPro( String projectName, WorkspaceImpl workspace )
	{
		super( projectName, workspace );
		init();
	}

	public WsdlProjectPro( String projectName, WorkspaceImpl workspace, boolean isRemote )
	{
		super( projectName, workspace, isRemote, null, null );
		init();
	}

	public WsdlProjectPro( String projectFileUrl, WorkspaceImpl workspace, boolean isRemote, String tempDir,
			String password )
	{
		super( projectFileUrl, workspace, isRemote, tempDir, password );
		init();
	}

	/**
	 * Builds the project in a fixed order: config, interfaces, test suites, mock services,
	 * security, OAuth2 and reporting containers, then environments, the composite state and event
	 * handlers, and finally afterLoad. Any exception is wrapped in a SoapUIException that names
	 * the URL, and the cursor is reset in every case.
	 */
	@Override
	public void loadProject( URL resolvedUrl ) throws SoapUIException
	{
		try
		{
			UISupport.setHourglassCursor();

			UrlWsdlLoaderPro loader = new UrlWsdlLoaderPro( resolvedUrl.toString() );
			loader.setUseWorker( false );
			// The stream is closed in the finally block even when parsing fails.
			InputStream inputStream = loader.load();

			try
			{
				projectDocument = SoapuiProjectDocumentConfig.Factory.parse( inputStream );
			}
			finally
			{
				inputStream.close();
			}

			// Replaces any earlier timestamps, so a reload starts with only the ALL_LOADED entry,
			// set to now.
			compositeTimestamps = new TreeMap<String, Long>();
			compositeTimestamps.put( ALL_LOADED, System.currentTimeMillis() );

			// The encryption status is worked out from the raw document before it becomes the
			// config.
			encryptionStatus = checkForEncodedData( projectDocument.getSoapuiProject() );
			setConfig( projectDocument.getSoapuiProject() );
			if( !getSettings().getBoolean( WsdlSettings.CACHE_WSDLS ) )
			{
				removeDefinitionCaches( projectDocument );
			}

			log.info( "Loaded project from [" + resolvedUrl.toString() + "]" );

			// Each container below follows the same pattern: a missing config element is created
			// before the container wraps it.
			if( !getConfig().isSetProperties() )
				getConfig().addNewProperties();

			setPropertiesConfig( getConfig().getProperties() );

			List<InterfaceConfig> interfaceConfigs = getConfig().getInterfaceList();
			for( InterfaceConfig interfaceConfig : interfaceConfigs )
			{
				AbstractInterface iface = InterfaceFactoryRegistry.build( this, interfaceConfig );
				interfaces.add( iface );
			}

			if( !getConfig().isSetDatabaseConnectionContainer() )
				getConfig().addNewDatabaseConnectionContainer();
			databaseConnectionContainer = new DefaultDatabaseConnectionContainer( this, getConfig()
					.getDatabaseConnectionContainer() );

			List<TestSuiteConfig> testSuiteConfigs = getConfig().getTestSuiteList();
			for( TestSuiteConfig testSuiteConfig : testSuiteConfigs )
			{
				testSuites.add( buildTestSuite( testSuiteConfig ) );
			}

			List<MockServiceConfig> mockServiceConfigs = getConfig().getMockServiceList();
			for( MockServiceConfig mockServiceConfig : mockServiceConfigs )
			{
				mockServices.add( buildWsdlMockService( mockServiceConfig ) );
			}

			List<RESTMockServiceConfig> restMockServiceConfigs = getConfig().getRestMockServiceList();
			for( RESTMockServiceConfig restMockServiceConfig : restMockServiceConfigs )
			{
				restMockServices.add( buildRestMockService( restMockServiceConfig ) );
			}

			if( !getConfig().isSetWssContainer() )
				getConfig().addNewWssContainer();
			wssContainer = new DefaultWssContainer( this, getConfig().getWssContainer() );

			if( !getConfig().isSetOAuth2ProfileContainer() )
				getConfig().addNewOAuth2ProfileContainer();
			oAuth2ProfileContainer = new DefaultOAuth2ProfileContainer( this, getConfig().getOAuth2ProfileContainer() );

			if( !getConfig().isSetDatabaseConnectionContainer() )
				getConfig().addNewDatabaseConnectionContainer();

			// The endpoint strategy is initialised only after the interfaces are in place.
			endpointStrategy.init( this );

			if( !getConfig().isSetReporting() )
				getConfig().addNewReporting();

			if( !getConfig().getReporting().isSetXmlTemplates() )
				getConfig().getReporting().addNewXmlTemplates();

			if( !getConfig().getReporting().isSetParameters() )
				getConfig().getReporting().addNewParameters();
			// If the project turns out to be composite, this container is built again further
			// down, after the composite reports and templates are loaded into the config.
			reporting = new DefaultReportingContainer( this, getConfig().getReporting() );

			// Clearing the list on a reload prevents environments from being duplicated.
			if( environments == null )
				environments = new ArrayList<EnvironmentImpl>();
			else
				environments.clear();

			List<EnvironmentConfig> environmentConfigs = getConfig().getEnvironmentList();
			for( EnvironmentConfig envConfig : environmentConfigs )
			{
				EnvironmentImpl environmentImpl = buildEnvironment( envConfig );
				environments.add( environmentImpl );
			}

			// Selects by name; setActiveEnvironment(String) falls back to the default environment
			// when no environment matches.
			setActiveEnvironment( getConfig().getActiveEnvironment() );
			// Composite mode is decided from the project path, after the environments exist.
			setComposite( CompositeProjectSaver.isComposite( getPath() ) );
			if( isComposite() )
			{
				SoapUIJasperReportManager.getInstance().loadCompositeReportsAndTemplates( this, getConfig() );
				reporting = new DefaultReportingContainer( this, getConfig().getReporting() );
			}

			if( eventHandlers == null )
				eventHandlers = new ArrayList<DefaultSoapUIEventHandler>();
			else
				eventHandlers.clear();

			List<EventHandlerTypeConfig> eventHandlersList = getConfig().getEventHandlersList();
			for( EventHandlerTypeConfig eventHandlerType : eventHandlersList )
			{
				eventHandlers.add( new DefaultSoapUIEventHandler( eventHandlerType, this ) );
			}

			afterLoad();
		}
		catch( Exception e )
		{
			// For XML parse errors, the line and column are printed to standard error before the
			// exception is wrapped.
			if( e instanceof XmlException )
			{
				XmlError error = ( ( XmlException )e ).getError();
				if( error != null )
					System.err.println( "Error at line " + error.getLine() + ", column " + error.getColumn() );
			}

			// A failed REST request conversion also logs a request to reload the project; it is
			// then wrapped the same way as every other failure.
			if( e instanceof RestRequestConverter.RestConversionException )
			{
				log.error( "Project file needs to be updated manually, please reload the project." );
				throw new SoapUIException( "Failed to load project from file [" + resolvedUrl.toString() + "]", e );
			}

			e.printStackTrace();
			throw new SoapUIException( "Failed to load project from file [" + resolvedUrl.toString() + "]", e );
		}
		finally
		{
			UISupport.resetCursor();
		}
	}

	/**
	 * The cast succeeds only when the superclass returns a WsdlTestSuitePro; buildTestSuite below
	 * creates that type. The two mock-service overrides that follow depend on their build methods
	 * in the same way.
	 */
	@Override
	public WsdlTestSuitePro addNewTestSuite( String name )
	{
		return ( WsdlTestSuitePro )super.addNewTestSuite( name );
	}

	@Override
	public RESTMockServicePro addNewRestMockService( String name )
	{
		return ( RESTMockServicePro )super.addNewRestMockService( name );
	}

	@Override
	public WsdlMockServicePro addNewMockService( String name )
	{
		return ( WsdlMockServicePro )super.addNewMockService( name );
	}

	public DefaultDatabaseConnectionContainer getDatabaseConnectionContainer()
	{
		return databaseConnectionContainer;
	}

	public String getActiveEnvironmentName()
	{
		// Falls back to the fixed label "Default environment", which getEnvironmentNames also uses
		// as its first entry.
		return isEnvironmentMode() ? getActiveEnvironment().getName() : "Default environment";
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions()
	{
		// Combines, in this order, the expansions from the WS-Security, database connection and
		// OAuth2 containers. Nothing from the superclass result is added.
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		result.addAll( Arrays.asList( wssContainer.getPropertyExpansions() ) );
		result.addAll( Arrays.asList( databaseConnectionContainer.getPropertyExpansions() ) );
		result.addAll( Arrays.asList( oAuth2ProfileContainer.getPropertyExpansions() ) );

		return result.toArray( new PropertyExpansion[result.size()] );
	}

	/**
	 * A composite project is written as split files through CompositeProjectSaver, after
	 * beforeSave runs, and this branch always returns SUCCESS. A plain project uses the superclass
	 * save.
	 */
	@Override
	public SaveStatus saveIn( File file ) throws IOException
	{
		if( isComposite() )
		{
			beforeSave();

			CompositeProjectSaver.saveSplitProject( this, file );
			log.info( "Saved Composite Project [" + getName() + "] to [" + file.getAbsolutePath() + "]" );

			return SaveStatus.SUCCESS;
		}
		else
		{
			return super.saveIn( file );
		}
	}

	@Override
	public void beforeSave()
	{
		// Reporting state is flushed after the superclass has prepared its own config.
		super.beforeSave();
		if( reporting != null )
			reporting.beforeSave();
	}

	/**
	 * A composite project is backed up even when projectFile does not exist, because its path can
	 * name a directory that has no .xml file. Either way the CREATE_BACKUP setting must be on.
	 */
	@Override
	protected boolean shouldCreateBackup( File projectFile )
	{
		if( ( projectFile.exists() || isComposite() ) && getSettings().getBoolean( UISettings.CREATE_BACKUP ) )
		{
			return true;
		}

		return false;
	}

	@Override
	protected boolean projectFileModified( File projectFile )
	{
		// A composite project is never reported as changed on disk. A lastModified of 0 also skips
		// the check, e.g. for a project that has not been loaded from a file.
		if( !isComposite() && projectFile.exists() && lastModified != 0 && lastModified < projectFile.lastModified() )
		{
			return true;
		}

		return false;
	}

	@Override
	protected String createProjectFileName()
	{
		if( composite )
		{
			// Composite projects get the converted name plus "-soapui-project" and no .xml suffix,
			// which matches setComposite removing ".xml" from the path.
			return StringUtils.createFileName2( getName(), '-' ) + "-soapui-project";
		}
		else
		{
			return super.createProjectFileName();
		}
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( "projectPassword".equals( evt.getPropertyName() ) )
		{
			// The two checks run in sequence. Setting a password on an unencrypted project changes
			// the status to ENCRYPTED_GOOD_PASSWORD. Trace: with an old value of null and a new
			// value of "", the first check sets ENCRYPTED_GOOD_PASSWORD and the second sets
			// NOT_ENCRYPTED again.
			if( encryptionStatus == ProjectEncryptionStatus.NOT_ENCRYPTED
					&& ( evt.getOldValue() == null || ( ( String )evt.getOldValue() ).length() == 0 ) )
				encryptionStatus = ProjectEncryptionStatus.ENCRYPTED_GOOD_PASSWORD;
			if( encryptionStatus == ProjectEncryptionStatus.ENCRYPTED_GOOD_PASSWORD
					&& ( evt.getNewValue() == null || ( ( String )evt.getNewValue() ).length() == 0 ) )
				encryptionStatus = ProjectEncryptionStatus.NOT_ENCRYPTED;

			eventBus.postAsync( new NavigatorTreeChangeMessage( null, NavigatorTreeChangeMessage.ChangeType.TREE_CHANGED ) );

			// Any change of the project password switches composite mode off, and the user is told
			// why.
			if( composite )
			{
				UISupport.showInfoMessage( "Project can not be composite when encrypted. "
						+ "Setting project to composite property to false." );
				setComposite( false );
			}
		}
	}

	public boolean isComposite()
	{
		return composite;
	}

	/**
	 * Updates the flag and converts the path between the single-file and directory forms.
	 * Composite mode is refused while the project is encrypted. Listeners and the navigator tree
	 * are notified only when the flag actually changes.
	 */
	public void setComposite( boolean composite )
	{
		boolean old = this.composite;
		this.composite = composite;

		// composite can not be encrypted and vice versa
		if( encryptionStatus != ProjectEncryptionStatus.NOT_ENCRYPTED && composite )
		{
			UISupport.showErrorMessage( "Project can not be both composite and encrypted" );
			this.composite = composite = false;
		}

		if( path != null )
		{
			if( composite )
			{
				// Cuts the path at the first ".xml". Example: "/work/demo-soapui-project.xml"
				// becomes "/work/demo-soapui-project". Turning composite off appends ".xml" again.
				int ix = path.indexOf( ".xml" );
				if( ix > 0 )
					path = path.substring( 0, ix ).trim();
			}
			else if( !path.endsWith( ".xml" ) )
			{
				path += ".xml";
			}
		}

		if( old != this.composite )
		{
			notifyPropertyChanged( "composite", old, this.composite );
			eventBus.postAsync( new NavigatorTreeChangeMessage( null, NavigatorTreeChangeMessage.ChangeType.TREE_CHANGED ) );

			if( this.composite )
				checkUniqueNames();
		}

		// Uses the parameter after the encryption check has possibly reset it, so a refused switch
		// does not record a timestamp. An earlier lastModified is preferred over the current time.
		if( !old && composite )
		{
			compositeTimestamps.put( ALL_LOADED, lastModified > 0 ? lastModified : System.currentTimeMillis() );
		}

	}

	/**
	 * Interface, test-suite and mock-service names share one set, so an interface and a test suite
	 * with the same name count as a duplicate. Operations, test cases and mock operations are
	 * checked only within their own parent. The scan stops at the first duplicate it finds.
	 */
	private void checkUniqueNames()
	{
		HashSet<String> set = new HashSet<String>();
		if( buildAndCheckNameList( set, getInterfaceList() ) )
			return;

		if( buildAndCheckNameList( set, getTestSuiteList() ) )
			return;

		if( buildAndCheckNameList( set, getMockServiceList() ) )
			return;

		for( Interface iface : getInterfaceList() )
		{
			set.clear();
			if( buildAndCheckNameList( set, iface.getOperationList() ) )
				return;
		}

		for( TestSuite testSuite : getTestSuiteList() )
		{
			set.clear();
			if( buildAndCheckNameList( set, testSuite.getTestCaseList() ) )
				return;
		}

		for( MockService mockService : getMockServiceList() )
		{
			set.clear();
			if( buildAndCheckNameList( set, mockService.getMockOperationList() ) )
				return;
		}
	}

	/**
	 * Adds each name to the caller's set and returns true at the first name already present,
	 * because HashSet.add returns false for it. Names added before that point stay in the set.
	 * Example: A, B, A returns true on the third item; an empty list returns false.
	 */
	public boolean buildAndCheckNameList( HashSet<String> set, List<? extends ModelItem> items )
	{
		for( ModelItem item : items )
		{
			if( !set.add( item.getName() ) )
			{
				return true;
			}
		}

		return false;
	}

	private void addInternalListeners()
	{
		for( TestSuite testSuite : getTestSuiteList() )
		{
			testSuite.addTestSuiteListener( new ProWsdlTestSuiteListener() );
		}

		for( MockService mockService : getMockServiceList() )
			mockService.addMockServiceListener( new ProWsdlMockServiceListener() );

		for( MockService mockService : getRestMockServiceList() )
			mockService.addMockServiceListener( new ProWsdlMockServiceListener() );

		// Here only REST services get the composite interface listener, whereas interfaceAdded
		// attaches it to every new interface.
		for( Interface iface : getInterfaceList() )
			if( iface instanceof RestService )
			{
				iface.addInterfaceListener( new CompositeProjectInterfaceListener() );
			}
	}

	@Override
	public ImageIcon getIcon()
	{
		return isComposite() ? compositeIcon : super.getIcon();
	}

	private class InternalWsdlProjectProListener extends ProjectListenerAdapter
	{

		/**
		 * Adds a matching service to every environment: SOAP for WSDL interfaces, REST for REST
		 * services, and a null type for any other kind. The service is populated only when
		 * addNewService returns one.
		 */
		@Override
		public void interfaceAdded( Interface iface )
		{
			super.interfaceAdded( iface );

			checkUniqueNames();

			for( EnvironmentImpl env : environments )
			{
				com.eviware.soapui.config.ServiceConfig.Type.Enum serviceType = null;
				if( iface instanceof WsdlInterface )
					serviceType = ServiceConfig.Type.SOAP;
				else if( iface instanceof RestService )
					serviceType = ServiceConfig.Type.REST;

				ServiceImpl service = env.addNewService( iface.getName(), serviceType );
				if( service != null )
					env.populateService( service, true );
			}

			iface.addInterfaceListener( new CompositeProjectInterfaceListener() );
		}

		@Override
		public void testSuiteAdded( TestSuite testSuite )
		{
			testSuite.addTestSuiteListener( new ProWsdlTestSuiteListener() );
			checkUniqueNames();
		}

		@Override
		public void mockServiceAdded( MockService mockService )
		{
			mockService.addMockServiceListener( new ProWsdlMockServiceListener() );
			checkUniqueNames();
		}

		@Override
		public void interfaceRemoved( Interface iface )
		{
			if( isComposite() )
			{
				// In composite mode the interface's directory is deleted. If that fails, the user
				// is shown an error and the in-memory removal still goes ahead.
				File file = CompositeProjectSaver.getModelItemFile( iface );
				if( file.exists() && file.isDirectory() )
				{
					try
					{
						FileUtils.deleteDirectory( file );
					}
					catch( IOException e )
					{
						UISupport
								.showErrorMessage( "Interface directory can not be deleted. Please empty its directory first or unlock it." );
					}
				}
			}

			// Services are removed by the interface name, using the SOAP or REST lookup that
			// matches the interface type. Other interface kinds leave the environments unchanged.
			for( EnvironmentImpl env : environments )
			{
				if( iface instanceof WsdlInterface )
				{
					env.removeSoapServiceByName( iface.getName() );

				}
				else if( iface instanceof RestService )
				{
					env.removeRestServiceByName( iface.getName() );
				}
			}
		}

		@Override
		public void testSuiteRemoved( TestSuite testSuite )
		{
			if( isComposite() )
			{
				File file = CompositeProjectSaver.getModelItemFile( testSuite );
				if( file.exists() && file.isDirectory() )
				{
					try
					{
						FileUtils.deleteDirectory( file );
					}
					catch( IOException e )
					{
						UISupport
								.showErrorMessage( "TestSuite directory can not be deleted. Please empty its directory first or unlock it." );
					}
				}
			}
		}

		@Override
		public void mockServiceRemoved( MockService mockService )
		{
			// Unlike the two methods above, there is no exists or isDirectory check here, and a
			// failure is only logged.
			if( isComposite() )
			{
				File file = CompositeProjectSaver.getModelItemFile( mockService );
				try
				{
					FileUtils.deleteDirectory( file );
				}
				catch( IOException e )
				{
					log.error( "Could not delete Virt directory " + file.getAbsolutePath(), e );
				}
			}
		}

	}

	/**
	 * Mirrors project property additions, moves, removals and renames into every environment.
	 * Value changes are not copied, so each environment keeps its own values.
	 */
	private class InternalTestPropertyListener implements TestPropertyListener
	{

		public void propertyAdded( String name )
		{
			for( Environment environment : getEnvironmentList() )
				( ( EnvironmentImpl )environment ).addNewProperty( name, "" );
		}

		public void propertyMoved( String name, int oldIndex, int newIndex )
		{
			// Only the new index is passed on; the environment finds the property by name.
			for( Environment environment : getEnvironmentList() )
				( ( EnvironmentImpl )environment ).moveProperty( name, newIndex );
		}

		public void propertyRemoved( String name )
		{
			for( Environment environment : getEnvironmentList() )
				( ( EnvironmentImpl )environment ).removePropertyByName( name );
		}

		public void propertyRenamed( String oldName, String newName )
		{
			for( Environment environment : getEnvironmentList() )
				( ( EnvironmentImpl )environment ).changePropertyName( oldName, newName );
		}

		public void propertyValueChanged( String name, String oldValue, String newValue )
		{
		}
	}

	@Override
	protected void createBackup( File projectFile ) throws IOException
	{
		// Composite mode is switched off while the backup is saved, so saveBackup takes the
		// single-file branch. This also appends ".xml" to the path, and the finally block restores
		// composite mode and the path even when saving fails.
		if( composite )
		{
			setComposite( false );
			try
			{
				saveBackup();
			}
			finally
			{
				setComposite( true );
			}
		}
		else
		{
			super.saveBackup();
		}
	}

	@Override
	public SaveStatus saveBackup() throws IOException
	{
		// With no path, the backup is based on the project name. saveIn still sees composite mode,
		// so the backup is written as split files.
		if( composite )
		{
			File file = path == null ? new File( getName() ) : new File( path );
			return saveIn( getBackupFile( file ) );
		}
		else
		{
			return super.saveBackup();
		}
	}

	public List<ReportTemplate> getReports()
	{
		// The report methods go through getReporting, which creates the reporting container if it
		// is missing.
		return getReporting().getReportTemplates();
	}

	public void addReport( ReportTemplate report )
	{
		getReporting().addReportTemplate( report );
	}

	public void removeReport( ReportTemplate report )
	{
		if( isComposite() )
		{
			// In composite mode the report's files under the project path are deleted before the
			// template is removed.
			SoapUIJasperReportManager.getInstance().deleteCompositeReport( report, getPath() );
		}
		getReporting().removeReportTemplate( report );
	}

	public TreeMap<String, XmlTemplate> getXmlTemplates()
	{
		// Keyed by each template's property name, so a later template with the same name replaces
		// an earlier one. Keys are sorted, and the map is empty when there is no templates config.
		TreeMap<String, XmlTemplate> map = new TreeMap<String, XmlTemplate>();
		if( getXmlTemplatesList() != null )
		{
			for( XmlTemplatesTypeConfig templateConfig : getXmlTemplatesList().getTemplatesList() )
			{
				map.put( templateConfig.getProperty().getName(), new XmlTemplate( templateConfig ) );
			}
		}
		return map;
	}

	public XmlTemplatesConfig getXmlTemplatesList()
	{
		return getReporting().getXmlTemplatesConfig();
	}

	public ReportParameters getReportParameters()
	{
		return getReporting().getReportParameters();
	}

	public void setReportParameters( ReportParameters parameters )
	{
		getReporting().setReportSettings( parameters );
	}

	public WsdlProjectRequirements getRequirements()
	{
		return RequirementsManager.getRequirements( this );
	}

	public ReportingContainer getReporting()
	{
		// Built on first use when loadProject has not set it. A new reporting element with
		// parameters, report templates and XML templates is added to the config.
		if( reporting == null )
		{
			getConfig().addNewReporting();
			getConfig().getReporting().addNewParameters();
			getConfig().getReporting().addNewReportTemplates();
			getConfig().getReporting().addNewXmlTemplates();
			reporting = new DefaultReportingContainer( getModelItem(), getConfig().getReporting() );
		}

		return reporting;
	}

	@Override
	public void release()
	{
		super.release();

		// Releases the script engine and reporting, removes this project's reports (looked up by
		// name) from the shared report manager, and empties the environment list.
		if( scriptEngine != null )
			scriptEngine.release();

		if( reporting != null )
		{
			reporting.release();
			SoapUIJasperReportManager.getInstance().removeProjectReports( getName() );
		}
		if( environments != null )
			environments.clear();
	}

	public void setOnReportScript( String script )
	{
		String old = getOnReportScript();
		// The script element is created on first use. An engine that already exists is given the
		// new script straight away, so the next run uses it.
		if( !getConfig().isSetReportScript() )
			getConfig().addNewReportScript();

		getConfig().getReportScript().setStringValue( script );
		if( scriptEngine != null )
			scriptEngine.setScript( script );
		notifyPropertyChanged( REPORT_SCRIPT_PROPERTY, old, script );
	}

	public String getOnReportScript()
	{
		return getConfig().isSetReportScript() ? getConfig().getReportScript().getStringValue() : null;
	}

	public Object runReportScript( WsdlProjectReport report, StringToObjectMap objectMap ) throws Exception
	{
		String script = getOnReportScript();
		// A null or empty script returns null without creating an engine.
		if( StringUtils.isNullOrEmpty( script ) )
			return null;

		// The engine is created once, on the first run. Later script changes reach it through
		// setOnReportScript, and the variables are bound again before every run.
		if( scriptEngine == null )
		{
			scriptEngine = SoapUIScriptEngineRegistry.create( this );
			scriptEngine.setScript( script );
		}

		scriptEngine.setVariable( "report", report );
		scriptEngine.setVariable( "params", objectMap );
		scriptEngine.setVariable( "project", this );
		scriptEngine.setVariable( "log", SoapUI.ensureGroovyLog() );

		return scriptEngine.run();
	}

	/**
	 * loadProject uses these factory methods, so every loaded suite and mock service is of the Pro
	 * type.
	 */
	@Override
	public WsdlTestSuite buildTestSuite( TestSuiteConfig testSuiteConfig )
	{
		return new WsdlTestSuitePro( this, testSuiteConfig );
	}

	@Override
	public RestMockService buildRestMockService( RESTMockServiceConfig mockServiceConfig )
	{
		return new RESTMockServicePro( this, mockServiceConfig );
	}

	@Override
	public WsdlMockService buildWsdlMockService( MockServiceConfig mockServiceConfig )
	{
		return new WsdlMockServicePro( this, mockServiceConfig );
	}

	public SoapUIEventHandler[] getEventHandlers( String eventName )
	{
		// A null event name returns every handler. Otherwise the handler type must match exactly,
		// and the result may be empty.
		if( eventName == null )
			return eventHandlers.toArray( new SoapUIEventHandler[eventHandlers.size()] );

		List<SoapUIEventHandler> result = new ArrayList<SoapUIEventHandler>();

		for( SoapUIEventHandler handler : eventHandlers )
		{
			if( eventName.equals( handler.getType() ) )
				result.add( handler );
		}

		return result.toArray( new SoapUIEventHandler[result.size()] );
	}

	public int getEventHandlerCount()
	{
		return eventHandlers.size();
	}

	public DefaultSoapUIEventHandler getEventHandlerAt( int ix )
	{
		return eventHandlers.get( ix );
	}

	public DefaultSoapUIEventHandler addEventHandler( String eventName )
	{
		// The type and the name are both set to the event name. The config element and the list
		// entry are both appended, so their indexes stay aligned.
		EventHandlerTypeConfig eventHandlerConfig = getConfig().addNewEventHandlers();
		eventHandlerConfig.setType( eventName );
		eventHandlerConfig.setName( eventName );

		DefaultSoapUIEventHandler result = new DefaultSoapUIEventHandler( eventHandlerConfig, this );
		eventHandlers.add( result );
		notifyPropertyChanged( "eventHandlers", null, result );

		return result;
	}

	public void removeEventHandler( DefaultSoapUIEventHandler handler )
	{
		// The index is read before removal and then used to remove the config element. This relies
		// on the list and the config having the same order; a handler that is not in the list
		// gives -1.
		int index = eventHandlers.indexOf( handler );

		eventHandlers.remove( handler );
		handler.release();

		notifyPropertyChanged( "eventHandlers", handler, null );

		getConfig().removeEventHandlers( index );
	}

	public Long getCompositeTimestamps( String path )
	{
		return compositeTimestamps.get( path );
	}

	public void setCompositeTimestamps( String path, long modified )
	{
		compositeTimestamps.put( path, modified );
	}

	public void removeCompositeTimestamp( String path )
	{
		compositeTimestamps.remove( path );
	}

	public void clearCompositeTimestamp()
	{
		compositeTimestamps.clear();
	}

	@Override
	public boolean isEnvironmentMode()
	{
		// True only when an environment is active and it is not the shared default instance.
		return getActiveEnvironment() != null && getActiveEnvironment() != DefaultEnvironment.getInstance();
	}

	@Override
	public void setActiveEnvironment( Environment env )
	{
		// Test steps are updated before the superclass records the new active environment.
		applyEnvironmentToSteps( env );
		super.setActiveEnvironment( env );
	}

	/**
	 * Only steps that are both Environmentable and WsdlTestRequestStep are changed. For an
	 * EnvironmentImpl that has a SOAP service named after the step's interface and an endpoint,
	 * the endpoint's outgoing WSS setting is copied onto the step and the step is marked
	 * non-default. The default environment marks steps as default. In any other case the step is
	 * left unchanged.
	 */
	private void applyEnvironmentToSteps( Environment env )
	{
		for( WsdlTestSuite testSuite : testSuites )
		{
			for( TestCase testCase : testSuite.getTestCaseList() )
			{
				for( TestStep step : testCase.getTestStepList() )
				{
					if( step instanceof Environmentable && step instanceof WsdlTestRequestStep )
					{
						String interfaceName = ( ( WsdlTestRequestStep )step ).getInterface().getName();
						if( env instanceof EnvironmentImpl )
						{
							Service service = ( ( EnvironmentImpl )env ).getSoapServiceByName( interfaceName );
							if( service != null )
							{
								if( service.getEndpoint() != null )
								{
									( ( Environmentable )step ).setOutgoingWSSSetting( service.getEndpoint().getConfig()
											.getOutgoingWss() );
									( ( Environmentable )step ).setDefaultEnvironment( false );
								}
							}
						}
						else if( env instanceof DefaultEnvironment )
						{
							( ( Environmentable )step ).setDefaultEnvironment( true );
						}
					}
				}
			}
		}
	}

	/**
	 * Activates the first environment whose name matches exactly. Example: "QA" with no
	 * environment of that name activates the default environment.
	 */
	public void setActiveEnvironment( String env )
	{
		List<Environment> list = getEnvironmentList();
		for( Environment environment : list )
		{
			if( env.equals( environment.getName() ) )
			{
				setActiveEnvironment( environment );
				return;
			}
		}
		setActiveEnvironment( DefaultEnvironment.getInstance() );
	}

	public List<Environment> getEnvironmentList()
	{
		// Returns a new list, so callers can change it, or remove environments while iterating it,
		// without affecting this list.
		return new ArrayList<Environment>( environments );
	}

	protected EnvironmentImpl buildEnvironment( EnvironmentConfig envConfig )
	{
		return new EnvironmentImpl( envConfig, this, getDatabaseConnectionContainer() );
	}

	public int getEnvironmentCount()
	{
		return environments == null ? 0 : environments.size();
	}

	public boolean hasEnvironments()
	{
		return environments != null && !environments.isEmpty();
	}

	public Environment getEnvironmentAt( int index )
	{
		return environments.get( index );
	}

	public Environment getEnvironmentByName( String name )
	{
		// The match is exact and case-sensitive; the first match wins, and null is returned when
		// nothing matches.
		for( int c = 0; c < environments.size(); c++ )
		{
			Environment environment = environments.get( c );
			if( environment.getName().equals( name ) )
			{
				return environment;
			}
		}
		return null;
	}

	public EnvironmentImpl addNewEnvironment( String name )
	{
		// The config element and the list entry are both appended, so the environment has the same
		// index in both.
		EnvironmentConfig environmentConfig = getConfig().addNewEnvironment();
		EnvironmentImpl environmentImpl = buildEnvironment( environmentConfig );
		environmentImpl.setProject( this );
		environmentImpl.setName( name );
		environments.add( environmentImpl );
		fireEnvironmentAdded( environmentImpl );
		return environmentImpl;
	}

	/**
	 * The environment is removed from the list first, and listeners get its old index. The finally
	 * block releases it and removes the config element at the same index, even if a listener
	 * throws.
	 */
	public void removeEnvironment( Environment environment )
	{
		int ix = environments.indexOf( environment );
		environments.remove( ix );

		try
		{
			fireEnvironmentRemoved( environment, ix );
		}
		finally
		{
			environment.release();
			getConfig().removeEnvironment( ix );
		}
	}

	public void removeEnvironmentByName( String name )
	{
		for( Environment environment : environments )
		{
			if( environment.getName().equals( name ) )
			{
				removeEnvironment( environment );
				// Stopping right after the removal is required, because removeEnvironment changes
				// the list this loop is iterating.
				break;
			}
		}
	}

	public void renameEnvironment( String oldName, String newName )
	{
		// Iterates a copy and renames only the first environment whose name matches.
		for( Environment env : getEnvironmentList() )
		{
			if( oldName.equals( env.getName() ) )
			{
				env.setName( newName );
				fireEnvironmentRenamed( env, oldName, newName );
				break;
			}
		}
	}

	public String[] getEnvironmentNames()
	{
		List<String> names = new ArrayList<String>();
		// The default entry always comes first. Example: environments QA and Prod give "Default
		// environment", QA, Prod.
		names.add( "Default environment" );
		for( Environment environment : getEnvironmentList() )
			names.add( environment.getName() );
		return names.toArray( new String[names.size()] );
	}

	@Override
	public RenameableTestProperty getProperty( String name )
	{
		// In environment mode, a property that the active environment also defines is returned as
		// an EnvironmentTestProperty, which combines the project property with the environment's
		// config for it. Otherwise the plain project property is returned.
		if( isEnvironmentMode() )
		{
			PropertyImpl envProp = ( PropertyImpl )( ( EnvironmentImpl )getActiveEnvironment() ).getPropertyByName( name );
			if( envProp != null )
			{
				return new EnvironmentTestProperty( super.getProperty( name ), envProp.getConfig() );
			}
			else
			{
				return ( RenameableTestProperty )super.getProperty( name );
			}
		}
		else
		{
			return ( RenameableTestProperty )super.getProperty( name );
		}
	}

	@Override
	public String getPropertyValue( String name )
	{
		// Goes through getProperty, so in environment mode the active environment's value is used
		// where it exists. A missing property gives null.
		RenameableTestProperty property = getProperty( name );
		return property == null ? null : property.getValue();
	}

	public RenameableTestProperty getProperty( String name, String environmentName ) throws Exception
	{
		// Unlike getProperty(String), this lookup ignores the active environment and throws when
		// no environment has the given name.
		Environment env = getEnvironmentByName( environmentName );
		if( env == null )
		{
			throw new Exception( "Environment with name [" + environmentName
					+ "] is missing in Project [" + getName() + "]" );
		}

		PropertyImpl envProp = ( PropertyImpl )( ( EnvironmentImpl )env ).getPropertyByName( name );
		if( envProp != null )
		{
			return new EnvironmentTestProperty( super.getProperty( name ), envProp.getConfig() );
		}
		else
		{
			return ( RenameableTestProperty )super.getProperty( name );
		}

	}

	@Override
	public void setPropertyValue( String name, String value )
	{
		// In environment mode the value goes to the active environment, which adds the property if
		// it is missing. The project-level value is left unchanged. A name the project lacks is
		// added to the project first, so getProperty has a project property to wrap.
		if( isEnvironmentMode() )
		{
			// The cast holds because environment mode excludes the default environment, and all
			// other environments here are built as EnvironmentImpl.
			EnvironmentImpl env = ( EnvironmentImpl )getActiveEnvironment();
			if( !hasProperty( name ) )
				addProperty( name );
			PropertyImpl property = ( PropertyImpl )env.getPropertyByName( name );

			if( property != null )
				property.setValue( value );
			else
				env.addNewProperty( name, value );
		}
		else
			super.setPropertyValue( name, value );
	}

}
