package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the project's environments, the active one selected.
 */
public class EnvironmentsPanel extends JPanel
{
	public EnvironmentsPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		DefaultListModel<String> model = new DefaultListModel<String>();
		for( String name : project.getEnvironmentNames() )
			model.addElement( name );
		JList<String> list = new JList<String>( model );
		list.setSelectedValue( project.getActiveEnvironmentName(), true );
		add( new JScrollPane( list ), BorderLayout.CENTER );
	}

	public void release()
	{
	}
}
