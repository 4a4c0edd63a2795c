/*
 * Manages the JDBC connections held by a DefaultDatabaseConnectionContainer. Add and Edit take the
 * user through prompts for name, driver, connection string and password, and Remove deletes a
 * connection by name after the user confirms. Only refresh fills the list. The panel registers as
 * a container listener, and each add, remove or update notification rebuilds the list from the
 * container. Call release to unregister.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.DatabaseConnectionConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.connections.DBConnectionContainerListener;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the JDBC connections of the project's connection container, with Add, Edit and Remove.
 */
public class JdbcConnectionPanel extends JPanel implements DBConnectionContainerListener
{
	/**
	 * Prompt order. Index i here matches index i of the values array in edit, which maps 0 to 3
	 * onto the name, driver, connection string and password setters.
	 */
	private static final String[] FIELDS = { "Name", "Driver", "Connection String", "Password" };
	private final DefaultDatabaseConnectionContainer container;
	private final DefaultListModel<String> model = new DefaultListModel<String>();
	private final JList<String> list = new JList<String>( model );

	public JdbcConnectionPanel( WsdlProject project, DefaultDatabaseConnectionContainer container )
	{
		super( new BorderLayout() );
		this.container = container;
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		buttons.add( new JButton( new AbstractAction( "Add" )
		{
			public void actionPerformed( ActionEvent e )
			{
				// Null tells edit to create a new connection.
				edit( null );
			}
		} ) );
		buttons.add( new JButton( new AbstractAction( "Edit" )
		{
			public void actionPerformed( ActionEvent e )
			{
				if( list.getSelectedIndex() >= 0 )
					edit( JdbcConnectionPanel.this.container.getDatabaseConnectionAt( list.getSelectedIndex() ) );
			}
		} ) );
		buttons.add( new JButton( new AbstractAction( "Remove" )
		{
			public void actionPerformed( ActionEvent e )
			{
				String name = list.getSelectedValue();
				if( name != null && UISupport.confirm( "Remove JDBC connection [" + name + "]?", "Remove JDBC Connection" ) )
					JdbcConnectionPanel.this.container.removeDatabaseConnectionByName( name );
			}
		} ) );
		add( buttons, BorderLayout.NORTH );
		add( new JScrollPane( list ), BorderLayout.CENTER );
		// Registered before the first fill, so later changes arrive through the callbacks below.
		container.addDataConnectionContainerListener( this );
		refresh();
	}

	/**
	 * Prompts for each field in turn; cancelling any prompt changes nothing.
	 */
	private void edit( DatabaseConnection connection )
	{
		// An edit starts from the connection's current values, and a new one starts from empty
		// strings.
		String[] values = connection == null ? new String[] { "", "", "", "" } : new String[] { connection.getName(),
				connection.getDriver(), connection.getConnectionString(), connection.getPassword() };
		for( int i = 0; i < FIELDS.length; i++ )
		{
			// A null field is shown as an empty prompt.
			values[i] = UISupport.prompt( FIELDS[i] + " of the JDBC connection", connection == null ? "Add JDBC Connection"
					: "Edit JDBC Connection", values[i] == null ? "" : values[i] );
			// Cancelling any prompt stops before a config is built. For example, cancelling the
			// Driver prompt discards the name already entered.
			if( values[i] == null )
				return;
		}
		DatabaseConnectionConfig config = DatabaseConnectionConfig.Factory.newInstance();
		config.setName( values[0] );
		config.setDriver( values[1] );
		config.setConnectionString( values[2] );
		config.setPassword( values[3] );
		// A new connection is added to the container, and an existing one is updated in place from
		// the new config.
		if( connection == null )
			container.addDatabaseConnection( config );
		else
			connection.update( config );
	}

	private void refresh()
	{
		model.clear();
		for( DatabaseConnection connection : container.getDatabaseConnectionList() )
			model.addElement( connection.getName() );
	}

	/**
	 * All three callbacks rebuild the whole list from the container.
	 */
	public void databaseConnectionAdded( DatabaseConnection dbConnection )
	{
		refresh();
	}

	public void databaseConnectionRemoved( DatabaseConnection dbConnection )
	{
		refresh();
	}

	public void databaseConnectionUpdated( DatabaseConnection dbConnection )
	{
		refresh();
	}

	public void release()
	{
		// Stops this panel from receiving container notifications.
		container.removeDataConnectionContainerListener( this );
	}
}
