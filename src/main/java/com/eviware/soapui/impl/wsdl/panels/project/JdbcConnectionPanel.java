package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the JDBC connections of the project's connection container.
 */
public class JdbcConnectionPanel extends JPanel
{
	public JdbcConnectionPanel( WsdlProject project, DefaultDatabaseConnectionContainer container )
	{
		super( new BorderLayout() );
		DefaultListModel<String> model = new DefaultListModel<String>();
		for( DatabaseConnection connection : container.getDatabaseConnectionList() )
			model.addElement( connection.getName() );
		add( new JScrollPane( new JList<String>( model ) ), BorderLayout.CENTER );
	}

	public void release()
	{
	}
}
