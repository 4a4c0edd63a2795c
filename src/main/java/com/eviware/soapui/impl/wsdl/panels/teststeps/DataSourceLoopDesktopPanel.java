/*
 * Lets the user pick, by name, the DataSource step a loop step reads and the step it jumps to.
 * Both combo boxes are filled from the test case's steps once, at construction. Each later
 * selection is written straight to the loop step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Chooses the DataSource step a loop reads and the step it goes back to.
 */
public class DataSourceLoopDesktopPanel extends ModelItemDesktopPanel<WsdlDataSourceLoopTestStep>
{
	public DataSourceLoopDesktopPanel( WsdlDataSourceLoopTestStep testStep )
	{
		super( testStep );

		DefaultComboBoxModel dataSources = new DefaultComboBoxModel();
		DefaultComboBoxModel targets = new DefaultComboBoxModel();
		for( WsdlTestStep step : testStep.getTestCase().getTestSteps() )
		{
			// Only DataSource steps qualify as sources. Any step other than this loop step may be
			// a target, DataSource steps included.
			if( step instanceof WsdlDataSourceTestStep )
				dataSources.addElement( step.getName() );
			if( step != testStep )
				targets.addElement( step.getName() );
		}
		// These calls replace the first-added element that DefaultComboBoxModel selects on its
		// own. They run before the listeners exist, so nothing is written back to the step here.
		dataSources.setSelectedItem( testStep.getDataSourceStep() );
		targets.setSelectedItem( testStep.getTargetStep() );

		SimpleForm form = new SimpleForm();
		form.addSpace();
		final JComboBox dataSourceCombo = form.appendComboBox( "DataSource Step", dataSources, "The DataSource step to read" );
		final JComboBox targetCombo = form.appendComboBox( "Target Step", targets, "The step to go to while rows are left" );
		dataSourceCombo.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				// Only SELECTED events are handled, so each choice is written once and not again
				// for the deselected item.
				if( e.getStateChange() == ItemEvent.SELECTED )
					getModelItem().setDataSourceStep( ( String )dataSourceCombo.getSelectedItem() );
			}
		} );
		targetCombo.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() == ItemEvent.SELECTED )
					getModelItem().setTargetStep( ( String )targetCombo.getSelectedItem() );
			}
		} );
		add( form.getPanel(), BorderLayout.NORTH );
	}
}
