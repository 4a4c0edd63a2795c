/*
 * Mirrors the headers as a list of name/value pairs behind a two-column table. The source is
 * either the request's headers or the headers of its current response. In request mode, cell
 * edits, Add and Remove change the list, and store() writes the whole list back as a new map and
 * reloads from the request, so the request stays the single source of the rows. The inspector
 * listens to the request and reloads when the response or the request headers change; release()
 * removes that listener.
 */
package com.eviware.soapui.support.editor.inspectors.httpheaders;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;

/**
 * Table of the HTTP headers of a request (editable) or of its last response (read only).
 */
public class HttpHeadersInspector extends AbstractXmlInspector implements PropertyChangeListener
{
	private final AbstractHttpRequest<?> request;
	private final boolean response;
	/**
	 * Rows as two-element arrays {name, value}, cleared and refilled by each load().
	 */
	private final List<String[]> headers = new ArrayList<String[]>();
	private final HeadersTableModel tableModel = new HeadersTableModel();
	private final JTable headersTable = new JTable( tableModel );
	private final JPanel panel = new JPanel( new BorderLayout() );

	public HttpHeadersInspector( AbstractHttpRequest<?> request, boolean response )
	{
		super( "Headers", "HTTP headers of this message", true, HttpHeadersInspectorFactory.INSPECTOR_ID );
		this.request = request;
		this.response = response;
		panel.add( new JScrollPane( headersTable ), BorderLayout.CENTER );
		if( !response )
		{
			JToolBar toolbar = new JToolBar();
			toolbar.setFloatable( false );
			toolbar.add( new JButton( new AbstractAction( "Add" )
			{
				public void actionPerformed( ActionEvent e )
				{
					// Default names follow the row count: with two rows the new one is "Header3",
					// with an empty value.
					headers.add( new String[] { "Header" + ( headers.size() + 1 ), "" } );
					store();
				}
			} ) );
			toolbar.add( new JButton( new AbstractAction( "Remove" )
			{
				public void actionPerformed( ActionEvent e )
				{
					// Does nothing when no row is selected, since getSelectedRow() then returns
					// -1.
					if( headersTable.getSelectedRow() >= 0 )
					{
						headers.remove( headersTable.getSelectedRow() );
						store();
					}
				}
			} ) );
			panel.add( toolbar, BorderLayout.NORTH );
		}
		// The listener is added before the first load, so any later change to the request reaches
		// this table.
		request.addPropertyChangeListener( this );
		load();
	}

	public JTable getHeadersTable()
	{
		return headersTable;
	}

	public JComponent getComponent()
	{
		return panel;
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		// Reloads both for changes made elsewhere and for those made by store(), so the table
		// always shows the request's current state.
		if( AbstractHttpRequest.RESPONSE_PROPERTY.equals( evt.getPropertyName() ) || "requestHeaders".equals( evt.getPropertyName() ) )
			load();
	}

	private void load()
	{
		// In response mode a missing response gives a null map, which leaves the table empty with
		// the title "Headers (0)".
		StringToStringMap map = response ? ( request.getResponse() == null ? null : request.getResponse().getResponseHeaders() )
				: request.getRequestHeaders();
		headers.clear();
		if( map != null )
			for( String name : map.keySet() )
				headers.add( new String[] { name, map.get( name ) } );
		setTitle( "Headers (" + headers.size() + ")" );
		tableModel.fireTableDataChanged();
	}

	private void store()
	{
		StringToStringMap map = new StringToStringMap();
		for( String[] header : headers )
			map.put( header[0], header[1] );
		// The full list replaces the request's headers. The load() that follows rebuilds the rows
		// in the map's key order.
		request.setRequestHeaders( map );
		load();
	}

	@Override
	public void release()
	{
		request.removePropertyChangeListener( this );
	}

	private class HeadersTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return headers.size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		@Override
		public String getColumnName( int column )
		{
			return column == 0 ? "Header" : "Value";
		}

		public Object getValueAt( int row, int column )
		{
			return headers.get( row )[column];
		}

		@Override
		public boolean isCellEditable( int row, int column )
		{
			// Every cell is editable for request headers and none for response headers.
			return !response;
		}

		@Override
		public void setValueAt( Object value, int row, int column )
		{
			// Changing either a name or a value writes all headers back at once.
			headers.get( row )[column] = String.valueOf( value );
			store();
		}
	}
}
