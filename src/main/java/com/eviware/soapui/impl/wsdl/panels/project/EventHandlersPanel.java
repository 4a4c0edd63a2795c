package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the event each of the project's event handlers is registered for.
 */
public class EventHandlersPanel extends JPanel
{
	public EventHandlersPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		DefaultListModel<String> model = new DefaultListModel<String>();
		for( int c = 0; c < project.getEventHandlerCount(); c++ )
			model.addElement( project.getEventHandlerAt( c ).getType() );
		add( new JScrollPane( new JList<String>( model ) ), BorderLayout.CENTER );
	}

	public void release()
	{
	}
}
