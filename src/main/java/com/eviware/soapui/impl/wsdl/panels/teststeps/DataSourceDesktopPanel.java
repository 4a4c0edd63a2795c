/*
 * Edits a DataSource step. A combo box picks the source type, the area below it shows that
 * source's own component, and the step's property table sits to the left. Picking a type creates
 * the source through the step and swaps the configuration area to that source's component. Closing
 * the panel releases the property table before the base class closes.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The properties a DataSource step fills (in column order) and the settings of its source type.
 */
public class DataSourceDesktopPanel extends ModelItemDesktopPanel<WsdlDataSourceTestStep>
{
	private final PropertyHolderTable propertyTable;
	private final JPanel configurationPanel = new JPanel( new BorderLayout() );

	public DataSourceDesktopPanel( WsdlDataSourceTestStep testStep )
	{
		super( testStep );

		JPanel typePanel = new JPanel();
		typePanel.add( new JLabel( "DataSource:" ) );
		final JComboBox typeCombo = new JComboBox( DataSourceRegistry.get().getTypes() );
		// The selection is set before the listener is attached, so opening the panel does not
		// replace the step's data source. When the step has no data source, nothing is selected.
		typeCombo.setSelectedItem( testStep.getDataSource() == null ? null : testStep.getDataSource().getType() );
		typeCombo.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				// A change fires DESELECTED for the old item and SELECTED for the new one.
				// Filtering on SELECTED keeps it to one setDataSource call per change.
				if( e.getStateChange() == ItemEvent.SELECTED )
					showDataSource( getModelItem().setDataSource( ( String )typeCombo.getSelectedItem() ) );
			}
		} );
		typePanel.add( typeCombo );
		configurationPanel.add( typePanel, BorderLayout.NORTH );
		showDataSource( testStep.getDataSource() );

		propertyTable = new PropertyHolderTable( testStep );
		add( new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, propertyTable, configurationPanel ), BorderLayout.CENTER );
	}

	private void showDataSource( DataSource dataSource )
	{
		BorderLayout layout = ( BorderLayout )configurationPanel.getLayout();
		// Removing the old center component first means only one source component is ever shown. A
		// null source leaves the area empty.
		if( layout.getLayoutComponent( BorderLayout.CENTER ) != null )
			configurationPanel.remove( layout.getLayoutComponent( BorderLayout.CENTER ) );
		if( dataSource != null )
			configurationPanel.add( dataSource.getComponent(), BorderLayout.CENTER );
		// Revalidating and repainting are needed because the content can change after the panel is
		// already on screen.
		configurationPanel.revalidate();
		configurationPanel.repaint();
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		propertyTable.release();
		return super.onClose( canCancel );
	}
}
