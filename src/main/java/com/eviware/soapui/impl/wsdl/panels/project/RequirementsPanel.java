package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the project's requirements, or only those linked to the given test case when one is given.
 */
public class RequirementsPanel extends JPanel
{
	public RequirementsPanel( WsdlProjectPro project, WsdlTestCase testCase )
	{
		super( new BorderLayout() );
		DefaultListModel<String> model = new DefaultListModel<String>();
		for( WsdlRequirement requirement : project.getRequirements().getRequirementsList() )
		{
			if( testCase == null || requirement.hasTestCase( testCase ) )
				model.addElement( requirement.getId() + " - " + requirement.getName() + " [" + requirement.getStatus() + "]" );
		}
		add( new JScrollPane( new JList<String>( model ) ), BorderLayout.CENTER );
	}

	public void release()
	{
	}
}
