/*
 * Edits a project's event handlers. The list shows one "name [event]" entry per handler, at the
 * same index the handler has in the project. The name field and the Groovy editor act on the
 * handler selected there. Selection, name edits and script edits all find the handler through
 * getSelected, which looks it up by list index. That means list order and project order must stay
 * in step, and addHandler and removeHandler change both together.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.text.Document;

/**
 * The project's Events tab: its event handlers as "name [event]", buttons to add a handler for one
 * of the events registered with EventHandlersManager and to remove the selected one, and the
 * selected handler's name and Groovy script, all kept in the project.
 */
public class EventHandlersPanel extends JPanel
{
	private final WsdlProjectPro project;
	/**
	 * Kept index-aligned with the project's handlers. The entries are display labels, not the
	 * handlers themselves.
	 */
	final DefaultListModel<String> listModel = new DefaultListModel<String>();
	final JList<String> list = new JList<String>( listModel );
	final JTextField nameField = new JTextField( 20 );
	final GroovyEditorComponent editor;

	public EventHandlersPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		this.project = project;
		for( int c = 0; c < project.getEventHandlerCount(); c++ )
			listModel.addElement( label( project.getEventHandlerAt( c ) ) );

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable( false );
		JButton add = new JButton( "Add" );
		add.addActionListener( e -> {
			// Offers the event names registered with EventHandlersManager. Cancelling returns
			// null, and nothing is added.
			Object event = UISupport.prompt( "Event to handle", "Add Event Handler", EventHandlersManager.getEventNames()
					.toArray() );
			if( event != null )
				addHandler( event.toString() );
		} );
		JButton remove = new JButton( "Remove" );
		remove.addActionListener( e -> removeHandler() );
		toolbar.add( add );
		toolbar.add( remove );
		toolbar.add( new JLabel( " Name: " ) );
		toolbar.add( nameField );

		// The editor model reads and writes the selected handler's script. With nothing selected,
		// it shows an empty script and drops any edits.
		editor = new GroovyEditorComponent( new AbstractGroovyEditorModel( new String[] { "log", "project" }, project,
				"EventHandler" )
		{
			public String getScript()
			{
				return getSelected() == null ? "" : getSelected().getScript();
			}

			public void setScript( String script )
			{
				if( getSelected() != null )
					getSelected().setScript( script );
			}
		}, "http://help.example/structure/projects/events" );
		// Each change to the name renames the selected handler and rewrites its label in place at
		// the selected index.
		nameField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				DefaultSoapUIEventHandler handler = getSelected();
				if( handler != null )
				{
					handler.setName( getText( document ) );
					listModel.set( list.getSelectedIndex(), label( handler ) );
				}
			}
		} );
		// With no selection, both the name field and the editor are cleared.
		list.addListSelectionListener( e -> {
			DefaultSoapUIEventHandler handler = getSelected();
			nameField.setText( handler == null ? "" : handler.getName() );
			editor.getEditor().setText( handler == null ? "" : handler.getScript() );
		} );
		add( toolbar, BorderLayout.NORTH );
		add( new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, new JScrollPane( list ), editor ), BorderLayout.CENTER );
	}

	private static String label( DefaultSoapUIEventHandler handler )
	{
		return handler.getName() + " [" + handler.getType() + "]";
	}

	private DefaultSoapUIEventHandler getSelected()
	{
		// An index of -1 means no selection. Otherwise the same index picks the project's handler,
		// which depends on the list matching project order.
		int ix = list.getSelectedIndex();
		return ix < 0 ? null : project.getEventHandlerAt( ix );
	}

	/**
	 * The new handler is named after its event and selected.
	 */
	public DefaultSoapUIEventHandler addHandler( String eventName )
	{
		DefaultSoapUIEventHandler handler = project.addEventHandler( eventName );
		listModel.addElement( label( handler ) );
		// Selecting the new last row makes the selection listener load its name and script.
		list.setSelectedIndex( listModel.size() - 1 );
		return handler;
	}

	public void removeHandler()
	{
		int ix = list.getSelectedIndex();
		if( ix >= 0 )
		{
			// The project's handler is fetched by index and removed, and then the list row at that
			// same index goes, so both sides stay aligned.
			project.removeEventHandler( project.getEventHandlerAt( ix ) );
			listModel.remove( ix );
		}
	}

	public void release()
	{
		// Releases the Groovy editor component.
		editor.release();
	}
}
