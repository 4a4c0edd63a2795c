/*
 * Models a named execution environment backed by an EnvironmentConfig element. It holds SOAP and
 * REST service wrappers in separate lists, property wrappers, and its own database connection
 * container. The constructor builds wrappers from the config and attaches one shared name listener
 * to each project interface named like a service, so renaming the interface renames the service.
 * It also listens to the project's connection container and mirrors its additions, removals and
 * updates into its own. Add and remove methods keep the wrapper lists and the config in step.
 * release detaches the listeners.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.endpoint.DefaultEndpointStrategy;
import com.eviware.soapui.impl.wsdl.support.connections.DBConnectionContainerListener;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.AbstractPropertyChangeNotifier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;

/**
 * Defines a logical execution environment. It can hold Services as endpoints
 * and environment properties.
 * 
 */
public class EnvironmentImpl extends AbstractPropertyChangeNotifier implements Environment
{
	private static final Logger logger = Logger.getLogger( EnvironmentImpl.class );
	/**
	 * Services whose type is neither SOAP nor REST go into neither list.
	 */
	private List<ServiceImpl> soapServices;
	private List<ServiceImpl> restServices;
	/**
	 * Must be set during construction, since bindServiceNameListener dereferences it.
	 */
	private @CheckForNull
	Project project;
	/**
	 * A set, so adding the same listener twice keeps one entry. The constructor fills it from the
	 * global listener registry.
	 */
	private Set<EnvironmentListener> environmentListeners;
	private EnvironmentConfig config;
	private List<PropertyImpl> properties;
	/**
	 * This environment's own connections, stored in the database connection container element of
	 * config.
	 */
	private DefaultDatabaseConnectionContainer databaseConnections;
	/**
	 * The project's container, kept so release can detach dbConnectionListener from it.
	 */
	private DefaultDatabaseConnectionContainer projectDatabaseConnections;
	private InternalEnvDBConnContainerListener dbConnectionListener;
	/**
	 * One instance serves every interface, so release can remove it by identity from each.
	 */
	private final ServiceNameChangeListener serviceNameListener = new ServiceNameChangeListener();

	public EnvironmentImpl( EnvironmentConfig config, Project project, DatabaseConnectionContainer dbCont )
	{

		soapServices = new ArrayList<ServiceImpl>();
		restServices = new ArrayList<ServiceImpl>();
		properties = new ArrayList<PropertyImpl>();

		environmentListeners = new HashSet<EnvironmentListener>();
		this.config = config;
		this.project = project;

		// dbCont must be a DefaultDatabaseConnectionContainer, or this cast throws
		// ClassCastException.
		this.projectDatabaseConnections = (DefaultDatabaseConnectionContainer)dbCont;

		for( ServiceConfig serviceConfig : config.getServiceList() )
		{
			if( serviceConfig.getType().equals( ServiceConfig.Type.SOAP ) )
			{
				soapServices.add( buildService( serviceConfig ) );
			}
			else if( serviceConfig.getType().equals( ServiceConfig.Type.REST ) )
			{
				restServices.add( buildService( serviceConfig ) );
			}

			// The name listener is bound for every service config, whatever its type.
			bindServiceNameListener( serviceConfig.getName() );
		}

		for( PropertyConfig propertyConfig : config.getPropertyList() )
		{
			properties.add( buildProperty( propertyConfig ) );
		}

		// The container element is created on first use, so databaseConnections always has a
		// backing element in config.
		if( !config.isSetDatabaseConnectionContainer() )
			config.addNewDatabaseConnectionContainer();
		// getProject() already returns the project because the field was assigned above.
		databaseConnections = new DefaultDatabaseConnectionContainer( getProject(),
				config.getDatabaseConnectionContainer() );

		dbConnectionListener = new InternalEnvDBConnContainerListener();
		// dbCont is the same object as projectDatabaseConnections; changes there are mirrored by
		// InternalEnvDBConnContainerListener.
		dbCont.addDataConnectionContainerListener( dbConnectionListener );

		Collection<EnvironmentListener> listeners = SoapUI.getListenerRegistry().getListeners(
				EnvironmentListener.class );
		for( EnvironmentListener listener : listeners )
		{
			addEnvironmentListener( listener );
		}
	}

	/**
	 * Looks up the project interface whose name equals the service name; if there is none, it logs
	 * a warning and binds nothing.
	 */
	private void bindServiceNameListener( String serviceName )
	{
		Interface service = project.getInterfaceByName( serviceName );
		if( service == null )
		{
			logger.warn( "No service found for name '" + serviceName + "' in project " + project );
		}
		else
		{
			service.addPropertyChangeListener( ModelItem.NAME_PROPERTY, this.serviceNameListener );
		}
	}

	public DefaultDatabaseConnectionContainer getDatabaseConnectionContainer()
	{
		return databaseConnections;
	}

	/**
	 * The wrapper refers back to this environment; its third argument is null.
	 */
	public ServiceImpl buildService( ServiceConfig serviceConfig )
	{
		return new ServiceImpl( serviceConfig, this, null );
	}

	@Override
	public void setProject( Project proj )
	{
		this.project = proj;
	}

	@Override
	public Project getProject()
	{
		return project;
	}

	public void addEnvironmentListener( EnvironmentListener listener )
	{
		environmentListeners.add( listener );
	}

	/**
	 * The equality is defined as equality of the names. That is why, for this
	 * class, hashcode() and equals() are overridden.
	 */
	@Override
	public boolean equals( Object obj )
	{
		// Environments with equal names are equal even when they belong to different projects;
		// hashCode uses the same name, so the two stay consistent.
		if( obj instanceof EnvironmentImpl )
		{
			EnvironmentImpl anotherEnv = (EnvironmentImpl)obj;
			return getName().equals( anotherEnv.getName() );
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return getName().hashCode();
	}

	/**
	 * Releases every service and property, clears the listener set, detaches from the project's
	 * connection container, then removes the name listener from every interface in the project.
	 */
	@Override
	public void release()
	{
		for( Service service : soapServices )
		{
			service.release();
		}

		for( Service service : restServices )
		{
			service.release();
		}

		for( Property property : properties )
		{
			property.release();
		}

		if( environmentListeners != null )
			environmentListeners.clear();

		if( projectDatabaseConnections != null )
			projectDatabaseConnections.removeDataConnectionContainerListener( dbConnectionListener );

		if( project != null )
			for( Interface iface : project.getInterfaceList() )
				iface.removePropertyChangeListener( ModelItem.NAME_PROPERTY, serviceNameListener );
	}

	/**
	 * TODO: this should probably not be public.
	 * 
	 * @param config
	 */
	public void resetConfigOnMove( EnvironmentConfig config )
	{
		this.config = config;
	}

	public int getSoapServiceCount()
	{
		return soapServices.size();
	}

	public int getRestServiceCount()
	{
		return restServices.size();
	}

	public int getPropertiesCount()
	{
		return properties.size();
	}

	public Service getSoapServiceAt( int index )
	{
		return soapServices.get( index );
	}

	public Service getRestServiceAt( int index )
	{
		return restServices.get( index );
	}

	public Property getPropertyAt( int index )
	{
		return properties.get( index );
	}

	/**
	 * Linear scan that returns the first service with exactly this name. Services with a null name
	 * are skipped, and the result is null when nothing matches.
	 */
	public Service getSoapServiceByName( String name )
	{
		for( int c = 0; c < soapServices.size(); c++ )
		{
			Service curService = soapServices.get( c );
			if( curService.getName() != null && curService.getName().equals( name ) )
			{
				return curService;
			}
		}
		return null;
	}

	public Service getRestServiceByName( String name )
	{
		for( int c = 0; c < restServices.size(); c++ )
		{
			Service curService = restServices.get( c );
			if( curService.getName() != null && curService.getName().equals( name ) )
			{
				return curService;
			}
		}
		return null;
	}

	public Property getPropertyByName( String name )
	{
		for( int c = 0; c < properties.size(); c++ )
		{
			Property curProperty = properties.get( c );
			if( curProperty.getName() != null && curProperty.getName().equals( name ) )
			{
				return curProperty;
			}
		}
		return null;
	}

	/**
	 * @see
	 * com.eviware.soapui.model.environment.Environment#addNewService(java.lang
	 * .String, com.eviware.soapui.config.ServiceConfig.Type)
	 */

	@Override
	public ServiceImpl addNewService( String name, ServiceConfig.Type.Enum type )
	{
		// A null type returns null and leaves config untouched. A new service element is appended
		// to config before the wrapper is configured. A type other than SOAP or REST still gets
		// that element but is kept in neither list.
		ServiceImpl newService = null;
		if( type != null )
		{
			newService = buildService( config.addNewService() );
			newService.setType( type );
			newService.setEnvironment( this );
			newService.setName( name );

			if( type.equals( ServiceConfig.Type.SOAP ) )
			{
				soapServices.add( newService );
			}
		else if( type.equals( ServiceConfig.Type.REST ) )
			{
				restServices.add( newService );
			}

			bindServiceNameListener( name );
		}
		return newService;
	}

	/**
	 * Implementing the creation of the Endpoint depending on the last visual
	 * viewed stage
	 */
	public Service populateService( ServiceImpl serviceModel, boolean addWithDefaults )
	{

		// Without a project, the service model is returned unchanged.
		if( project != null )
		{
			DefaultEndpointStrategy endpointStrategy = project.getEndpointStrategy();
			// Expects the project to have an interface whose name equals the service name, and
			// reads that interface's endpoint URLs.
			String[] defaultNames = project.getInterfaceByName( serviceModel.getName() )
					.getEndpoints();
			// A new endpoint element is always appended and set on the service; when there are no
			// default URLs or addWithDefaults is false, it stays unfilled.
			EndpointImpl endpoint = new EndpointImpl( serviceModel.getConfig().addNewEndpoint(), serviceModel );

			if( defaultNames != null && defaultNames.length > 0 )
			{
				DefaultEndpointStrategy.EndpointDefaults endpointDefaults = endpointStrategy.getEndpointDefaults( defaultNames[0] );

				if( addWithDefaults )
				{
					endpoint.getConfig().setStringValue( defaultNames[0] );
					endpoint.getConfig().setDomain( endpointDefaults.getDomain() );
					endpoint.getConfig().setIncomingWss( endpointDefaults.getIncomingWss() );
					endpoint.getConfig().setOutgoingWss( endpointDefaults.getOutgoingWss() );
					endpoint.getConfig().setPassword( endpointDefaults.getPassword() );
					endpoint.getConfig().setUsername( endpointDefaults.getUsername() );
					endpoint.getConfig().setWssTimeToLive( endpointDefaults.getWssTimeToLive() );
					endpoint.getConfig().setWssType( endpointDefaults.getWssType() );
				}
			}
			serviceModel.setEndpoint( endpoint );
		}

		return serviceModel;
	}

	@Override
	public PropertyImpl addNewProperty( String name, String value )
	{
		PropertyImpl newProperty = null;
		// A null name or value adds nothing and returns null.
		if( name != null && value != null )
		{
			newProperty = buildProperty( config.addNewProperty() );
			newProperty.setName( name );
			newProperty.setValue( value );
			newProperty.setEnvironment( this );

			properties.add( newProperty );
		}
		return newProperty;
	}

	public PropertyImpl addNewProperty( String propName, String value, int index )
	{
		PropertyImpl newProperty = null;
		if( propName != null && value != null )
		{
			newProperty = buildProperty( config.insertNewProperty( index ) );
			newProperty.setName( propName );
			newProperty.setValue( value );
			newProperty.setEnvironment( this );

			// index must be between 0 and the list size. The config entry is inserted at the same
			// index, so list order and config order stay the same.
			properties.add( index, newProperty );
		}
		return newProperty;
	}

	@Override
	public void removeService( Service service )
	{
		// The service is removed from the list that matches its type, then released. Its config
		// element is found by identity in the service list and removed, which requires a
		// ServiceImpl.
		if( service.getType().equals( ServiceConfig.Type.SOAP ) )
		{
			int index = soapServices.indexOf( service );
			soapServices.remove( index );
		}
		else if( service.getType().equals( ServiceConfig.Type.REST ) )
		{
			int index = restServices.indexOf( service );
			restServices.remove( index );
		}

		service.release();

		int index = config.getServiceList().indexOf( ( ( ServiceImpl )service ).getConfig() );
		config.removeService( index );
	}

	@Override
	public void removeProperty( Property envProperty )
	{

		// Same sequence as removeService: remove from the list, release, then remove the config
		// element found in the property list.
		int index = properties.indexOf( envProperty );
		properties.remove( index );

		envProperty.release();

		index = config.getPropertyList().indexOf( ( ( PropertyImpl )envProperty ).getConfig() );
		config.removeProperty( index );
	}

	@Override
	public void changePropertyName( String oldPropertyName, String newPropertyName )
	{
		// An unknown old name leaves everything unchanged.
		PropertyImpl property = ( PropertyImpl )getPropertyByName( oldPropertyName );

		if( property != null )
		{
			property.setName( newPropertyName );
		}
	}

	public void removeSoapServiceByName( String serviceName )
	{
		// An environment without a service of that name is left unchanged.
		Service toRemove = getSoapServiceByName( serviceName );
		if( toRemove != null )
			removeService( toRemove );
	}

	public void removeRestServiceByName( String serviceName )
	{
		Service toRemove = getRestServiceByName( serviceName );
		if( toRemove != null )
			removeService( toRemove );
	}

	public void removePropertyByName( String propertyName )
	{
		Property toRemove = getPropertyByName( propertyName );
		removeProperty( toRemove );
	}

	/**
	 * Gets the name of the environment (config).
	 * 
	 * @return
	 */
	@Override
	public String getName()
	{
		// equals and hashCode read this value.
		return config.getName();
	}

	/**
	 * Sets the name of the environment (config).
	 * 
	 * @param newName
	 */
	@Override
	public void setName( String newName )
	{
		// Renaming changes hashCode, so an environment held in a hashed collection should not be
		// renamed while it is there.
		config.setName( newName );
	}

	public PropertyImpl buildProperty( PropertyConfig prop )
	{
		return new PropertyImpl( prop, this, null );
	}

	@Override
	public void moveProperty( String name, int i )
	{
		// Implemented as remove then re-insert, so only the name and value carry over to the new
		// entry.
		Property propToMove = getPropertyByName( name );

		if( properties.indexOf( propToMove ) == i )
		{
			return;
		}

		// A negative target is clamped to 0. For example, with properties [a, b, c],
		// moveProperty("a", 2) removes a to give [b, c], then inserts at 2 to give [b, c, a].
		if( i < 0 )
		{
			i = 0;
		}

		String value = propToMove.getValue();
		removeProperty( propToMove );
		addNewProperty( name, value, i );
	}

	/**
	 * Clone an Environment and set it a new name.
	 * 
	 * @param newEnvName
	 *           {@link String}
	 */

	public EnvironmentImpl clone( String newEnvName )
	{
		// The project must be a WsdlProjectPro; it creates and registers the new environment. SOAP
		// services, then REST services, are re-added by name with copied endpoints, and properties
		// are appended in their current order.
		EnvironmentImpl clonedEnv = ( ( WsdlProjectPro )getProject() ).addNewEnvironment( newEnvName );

		for( int i = 0; i < this.getSoapServiceCount(); i++ )
		{
			Service originalService = this.getSoapServiceAt( i );
			ServiceImpl clonedService = clonedEnv.addNewService( originalService.getName(), ServiceConfig.Type.SOAP );
			copyEndpoint( originalService, clonedService );
		}

		for( int i = 0; i < this.getRestServiceCount(); i++ )
		{
			Service originalService = this.getRestServiceAt( i );
			ServiceImpl clonedService = clonedEnv.addNewService( originalService.getName(), ServiceConfig.Type.REST );
			copyEndpoint( originalService, clonedService );
		}

		for( int i = 0; i < this.getPropertiesCount(); i++ )
		{
			Property origProperty = this.getPropertyAt( i );
			clonedEnv.addNewProperty( origProperty.getName(), origProperty.getValue() );
		}

		List<DatabaseConnection> srcDbConnections = this.getDatabaseConnectionContainer().getDatabaseConnectionList();
		DefaultDatabaseConnectionContainer dstDbConnectionCont = clonedEnv.getDatabaseConnectionContainer();

		if( !srcDbConnections.isEmpty() )
		{
			for( DatabaseConnection dbConn : srcDbConnections )
			{
				// Each connection's config is copied, so the clone's connections are separate
				// config objects.
				dstDbConnectionCont.addDatabaseConnection( dbConn.getConfig().copy() );
			}
		}

		return clonedEnv;
	}

	/**
	 * The original service's endpoint must be an EndpointImpl. Its URL, domain, WSS settings and
	 * credentials are copied into a new endpoint element on the cloned service.
	 */
	private void copyEndpoint( Service originalService, ServiceImpl clonedService )
	{
		EndpointImpl clonedEndpoint = new EndpointImpl( clonedService.getConfig().addNewEndpoint(), clonedService );
		EndpointImpl originalEndpoint = ( EndpointImpl )originalService.getEndpoint();
		clonedEndpoint.getConfig().setStringValue( originalEndpoint.getConfig().getStringValue() );
		clonedEndpoint.getConfig().setDomain( originalEndpoint.getConfig().getDomain() );
		clonedEndpoint.getConfig().setIncomingWss( originalEndpoint.getConfig().getIncomingWss() );
		clonedEndpoint.getConfig().setOutgoingWss( originalEndpoint.getConfig().getOutgoingWss() );
		clonedEndpoint.getConfig().setPassword( originalEndpoint.getConfig().getPassword() );
		clonedEndpoint.getConfig().setUsername( originalEndpoint.getConfig().getUsername() );
		clonedEndpoint.getConfig().setWssTimeToLive( originalEndpoint.getConfig().getWssTimeToLive() );
		clonedEndpoint.getConfig().setWssType( originalEndpoint.getConfig().getWssType() );

		clonedService.setEndpoint( clonedEndpoint );
	}

	/**
	 * Keeps this environment's connections in step with the project container: an added connection
	 * arrives as a config copy, and a removed one is removed by name.
	 */
	private class InternalEnvDBConnContainerListener implements DBConnectionContainerListener
	{
		@Override
		public void databaseConnectionAdded( DatabaseConnection dbConnection )
		{
			DefaultDatabaseConnectionContainer localDbConnContainer = getDatabaseConnectionContainer();
			localDbConnContainer.addDatabaseConnection( dbConnection.getConfig().copy() );
		}

		@Override
		public void databaseConnectionRemoved( DatabaseConnection dbConnection )
		{
			DefaultDatabaseConnectionContainer localDbConnContainer = getDatabaseConnectionContainer();
			localDbConnContainer.removeDatabaseConnectionByName( dbConnection.getName() );
		}

		@Override
		public void databaseConnectionUpdated( DatabaseConnection dbConnection )
		{
			// Only updates flagged by isProjectConnAndNotYetConfigured are mirrored. The last
			// connection in this environment's container is overwritten, for example y in [x, y],
			// which expects the mirrored connection to be last and the container to be non-empty.
			if( dbConnection.isProjectConnAndNotYetConfigured() )
			{
				DefaultDatabaseConnectionContainer locDbConnContainer = databaseConnections;
				DatabaseConnection localDbConnection = locDbConnContainer
						.getDatabaseConnectionAt( locDbConnContainer.getDatabaseConnectionCount() - 1 );

				localDbConnection.getConfig().set( dbConnection.getConfig().copy() );
			}
		}
	}

	private class ServiceNameChangeListener implements PropertyChangeListener
	{
		@Override
		public void propertyChange( PropertyChangeEvent evt )
		{
			// Old and new values of the name property change event are treated as Strings.
			renameService( ( String )evt.getOldValue(), ( String )evt.getNewValue() );
		}

		private void renameService( String oldName, String newName )
		{
			// The SOAP list is searched before the REST list; if neither holds the old name, only
			// a warning is logged.
			ServiceImpl service = ( ServiceImpl )getSoapServiceByName( oldName );
			if( service == null )
			{
				service = ( ServiceImpl )getRestServiceByName( oldName );
			}

			if( service != null )
			{
				service.setName( newName );
			}
			else
			{
				logger.warn( "Service not found - could not rename service from '" + oldName + "' to '"
						+ newName + "'!" );
			}
		}
	}
}
