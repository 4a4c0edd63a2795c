/*
 * Lets the user manage a project's environments. A combo managed by EnvironmentComboBoxHolder sets
 * the active one, toolbar buttons add, rename and remove, a list names them, and a table edits the
 * environment selected in that list. Edits go straight to the project. The project listener
 * rebuilds the list through refresh after adds, removals and renames. The table model looks up the
 * selected name on every call, so choosing another name and firing fireTableDataChanged is enough
 * to show a different environment. Call release when the panel is discarded, so the listener and
 * the combo holder are detached.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.PropertyImpl;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.EnvironmentComboBoxHolder;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;

/**
 * The project's Environments tab: a combo that switches the active environment, buttons to add,
 * rename and remove environments, and a table of the selected environment's service endpoints
 * (URL, credentials, proxy) followed by its property values.
 */
public class EnvironmentsPanel extends JPanel
{
	/**
	 * Column headers. Index 0 and 1 serve both service and property rows, and the other seven
	 * apply only to service rows. getValueAt and setValueAt switch on these same indexes, so
	 * reordering the headers means changing both switches.
	 */
	private static final String[] COLUMNS = { "Service / Property", "Endpoint / Value", "Username", "Password",
			"Domain", "Proxy Host", "Proxy Port", "Proxy Username", "Proxy Password" };
	private final WsdlProjectPro project;
	private final EnvironmentComboBoxHolder comboBoxHolder;
	/**
	 * Add, remove and rename rebuild the list and table. A switch only updates the combo, because
	 * the list and table follow the selected environment, not the active one.
	 */
	private final ProjectListenerAdapter listener = new ProjectListenerAdapter()
	{
		public void environmentAdded( Environment environment )
		{
			refresh();
		}

		public void environmentRemoved( Environment environment, int index )
		{
			refresh();
		}

		public void environmentRenamed( Environment environment, String oldName, String newName )
		{
			refresh();
		}

		public void environmentSwitched( Environment environment )
		{
			comboBoxHolder.updateComboBox();
		}
	};
	/**
	 * Holds environment names in project order. The table model and the Rename and Remove buttons
	 * all resolve the environment from the selected value here.
	 */
	final DefaultListModel<String> listModel = new DefaultListModel<String>();
	final JList<String> list = new JList<String>( listModel );
	final EnvironmentTableModel tableModel = new EnvironmentTableModel();

	public EnvironmentsPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		this.project = project;
		final JComboBox<String> combo = new JComboBox<String>();
		// The holder fills the combo before the action listener is attached, so that first fill
		// does not reach switchEnvironment.
		comboBoxHolder = new EnvironmentComboBoxHolder( project, combo );
		comboBoxHolder.updateComboBox();
		// The chosen name is passed to switchEnvironment, which ignores a null selection.
		combo.addActionListener( e -> switchEnvironment( ( String )combo.getSelectedItem() ) );
		project.addProjectListener( listener );

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable( false );
		toolbar.add( combo );
		// Blank or cancelled names are ignored and the name is trimmed, so "  QA " adds an
		// environment named "QA".
		toolbar.add( button( "Add", e -> {
			String name = UISupport.prompt( "Name of the new environment", "Add Environment", "" );
			if( name != null && name.trim().length() > 0 )
				addEnvironment( name.trim() );
		} ) );
		toolbar.add( button( "Rename", e -> {
			String name = list.getSelectedValue();
			// With nothing selected, no prompt is shown. Otherwise the prompt starts with the
			// current name.
			String newName = name == null ? null : UISupport.prompt( "New name of the environment", "Rename Environment", name );
			if( newName != null && newName.trim().length() > 0 )
				renameEnvironment( name, newName.trim() );
		} ) );
		toolbar.add( button( "Remove", e -> {
			String name = list.getSelectedValue();
			if( name != null && UISupport.confirm( "Remove environment [" + name + "]?", "Remove Environment" ) )
				removeEnvironment( name );
		} ) );

		// The table model reads the selection itself, so a selection change only has to tell the
		// table to reload.
		list.addListSelectionListener( e -> tableModel.fireTableDataChanged() );
		add( toolbar, BorderLayout.NORTH );
		add( new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, new JScrollPane( list ), new JScrollPane( new JTable(
				tableModel ) ) ), BorderLayout.CENTER );
		// Fills the list once, before any project event has arrived.
		refresh();
	}

	private static JButton button( String text, java.awt.event.ActionListener action )
	{
		JButton button = new JButton( text );
		button.addActionListener( action );
		return button;
	}

	/**
	 * Adds an environment holding a service with the interface's first endpoint and credentials for
	 * each interface, and an empty value for each project property.
	 */
	public EnvironmentImpl addEnvironment( String name )
	{
		// The project creates the environment, and its services and properties are then added. The
		// name is selected at the end so the table shows the new environment.
		EnvironmentImpl environment = project.addNewEnvironment( name );
		for( Interface iface : project.getInterfaceList() )
		{
			// A WSDL interface maps to SOAP and a REST service maps to REST; any other interface
			// maps to a null type. When addNewService gives back no service, that interface is
			// skipped.
			ServiceImpl service = environment.addNewService( iface.getName(), iface instanceof WsdlInterface ? ServiceConfig.Type.SOAP
					: iface instanceof RestService ? ServiceConfig.Type.REST : null );
			if( service != null )
				environment.populateService( service, true );
		}
		// Each project property gets an entry in this environment, with an empty value.
		for( String property : project.getPropertyNames() )
			environment.addNewProperty( property, "" );
		list.setSelectedValue( name, true );
		return environment;
	}

	public void renameEnvironment( String name, String newName )
	{
		project.renameEnvironment( name, newName );
		// Selects the new name, so the table keeps showing the renamed environment.
		list.setSelectedValue( newName, true );
	}

	public void removeEnvironment( String name )
	{
		project.removeEnvironmentByName( name );
	}

	/**
	 * The default environment's label matches no environment, so it switches to the default.
	 */
	public void switchEnvironment( String name )
	{
		if( name != null )
			project.setActiveEnvironment( name );
	}

	private void refresh()
	{
		// Keeps the selection by name across the rebuild. Clearing the model drops the selection,
		// and a name that is gone is not found, which leaves nothing selected.
		String selected = list.getSelectedValue();
		listModel.clear();
		for( Environment environment : project.getEnvironmentList() )
			listModel.addElement( environment.getName() );
		list.setSelectedValue( selected, true );
		// Reloads the table even when the selection is unchanged, because the selected
		// environment's contents may have changed.
		tableModel.fireTableDataChanged();
	}

	public void release()
	{
		project.removeProjectListener( listener );
		comboBoxHolder.release();
	}

	/**
	 * Rows show the selected environment's SOAP services, then its REST services, then its
	 * properties. For example, 2 SOAP services, 1 REST service and 3 properties give 6 rows: row 2
	 * is the REST service and row 4 is the second property.
	 */
	class EnvironmentTableModel extends AbstractTableModel
	{
		private EnvironmentImpl getEnvironment()
		{
			// Null when nothing is selected. getRowCount then reports 0 rows, so the table asks
			// for no cells.
			return list.getSelectedValue() == null ? null : ( EnvironmentImpl )project.getEnvironmentByName( list
					.getSelectedValue() );
		}

		private int getServiceCount( EnvironmentImpl environment )
		{
			return environment.getSoapServiceCount() + environment.getRestServiceCount();
		}

		private ServiceImpl getService( EnvironmentImpl environment, int row )
		{
			// Rows below the SOAP count index SOAP services. Later rows are shifted down by that
			// count to index REST services.
			return ( ServiceImpl )( row < environment.getSoapServiceCount() ? environment.getSoapServiceAt( row )
					: environment.getRestServiceAt( row - environment.getSoapServiceCount() ) );
		}

		public int getRowCount()
		{
			EnvironmentImpl environment = getEnvironment();
			return environment == null ? 0 : getServiceCount( environment ) + environment.getPropertiesCount();
		}

		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		public String getColumnName( int column )
		{
			return COLUMNS[column];
		}

		public boolean isCellEditable( int row, int column )
		{
			// Column 1 (endpoint or value) is editable in every row. The credential and proxy
			// columns are editable only in service rows, and the name column never is.
			return column == 1 || column > 1 && row < getServiceCount( getEnvironment() );
		}

		public Object getValueAt( int row, int column )
		{
			EnvironmentImpl environment = getEnvironment();
			int services = getServiceCount( environment );
			// Property rows carry only a name and a value, so every other column returns null.
			if( row >= services )
			{
				PropertyImpl property = ( PropertyImpl )environment.getPropertyAt( row - services );
				return column == 0 ? property.getName() : column == 1 ? property.getValue() : null;
			}
			ServiceImpl service = getService( environment, row );
			// Service cells read and write the endpoint's config object directly.
			EnvironmentEndpointConfig endpoint = service.getEndpoint().getConfig();
			switch( column )
			{
			case 0 :
				return service.getName() + " (" + service.getType() + ")";
			case 1 :
				return endpoint.getStringValue();
			case 2 :
				return endpoint.getUsername();
			case 3 :
				return endpoint.getPassword();
			case 4 :
				return endpoint.getDomain();
			case 5 :
				return endpoint.getProxyHost();
			case 6 :
				return endpoint.getProxyPort();
			case 7 :
				return endpoint.getProxyUsername();
			// Column 8, the proxy password, falls through to the default branch.
			default :
				return endpoint.getProxyPassword();
			}
		}

		public void setValueAt( Object value, int row, int column )
		{
			EnvironmentImpl environment = getEnvironment();
			int services = getServiceCount( environment );
			String text = ( String )value;
			// Only column 1 is editable in property rows, so the column is not checked here.
			if( row >= services )
			{
				( ( PropertyImpl )environment.getPropertyAt( row - services ) ).setValue( text );
				return;
			}
			EnvironmentEndpointConfig endpoint = getService( environment, row ).getEndpoint().getConfig();
			switch( column )
			{
			case 1 :
				endpoint.setStringValue( text );
				break;
			case 2 :
				endpoint.setUsername( text );
				break;
			case 3 :
				endpoint.setPassword( text );
				break;
			case 4 :
				endpoint.setDomain( text );
				break;
			case 5 :
				endpoint.setProxyHost( text );
				break;
			case 6 :
				// The proxy port is stored as text, just as it was typed.
				endpoint.setProxyPort( text );
				break;
			case 7 :
				endpoint.setProxyUsername( text );
				break;
			default :
				endpoint.setProxyPassword( text );
			}
		}
	}
}
