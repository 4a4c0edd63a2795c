package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.support.ReportTemplate;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the project's report templates.
 */
public class ProProjectReportingPanel extends JPanel
{
	public ProProjectReportingPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		DefaultListModel<String> model = new DefaultListModel<String>();
		for( ReportTemplate report : project.getReports() )
			model.addElement( report.getName() );
		add( new JScrollPane( new JList<String>( model ) ), BorderLayout.CENTER );
	}

	public void release()
	{
	}
}
