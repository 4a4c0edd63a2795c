package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tab for running the test case on a remote test-on-demand location. No location service is
 * configured, so the tab says so.
 */
public class ProTestOnDemandPanel extends JPanel
{
	public ProTestOnDemandPanel( WsdlTestCase testCase )
	{
		super( new BorderLayout() );
		add( new JLabel( "No Test On Demand location is available for TestCase [" + testCase.getName() + "]" ),
				BorderLayout.NORTH );
	}
}
