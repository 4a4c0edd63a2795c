/*
 * Shows two tables while a test case is debugged: the debug runner's run context properties and
 * the test case's property expansions. The constructor builds both models and registers the
 * expansions model as a debug listener on the test case. It then ties each tab's label to its
 * model so the title turns bold or plain when the model signals a highlight. The owner must call
 * release when the panel is discarded, so that the test case and the run context stop notifying
 * the two models.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.debug.DebugTestCaseRunner;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugPropertyTableModel;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Tabs for the run context properties and the property expansions of the last step while a test
 * case is debugged. A tab title turns bold when its table gets new data.
 */
public class DebugPropertiesContainerPanel extends JPanel
{
	private final WsdlTestCasePro testCase;
	private final DebugTestCaseRunner debugRunner;
	private final PropertyExpansionsTableModel expansionsModel;
	private final WsdlRunContextPropertiesTableModel contextModel;

	public DebugPropertiesContainerPanel( WsdlTestCasePro testCase, DebugTestCaseRunner debugRunner )
	{
		super( new BorderLayout() );
		this.testCase = testCase;
		this.debugRunner = debugRunner;
		// The expansions model is keyed by the test case id, while the context model reads the
		// debug runner's own run context.
		expansionsModel = new PropertyExpansionsTableModel( testCase.getId() );
		contextModel = new WsdlRunContextPropertiesTableModel( debugRunner.getRunContext() );
		testCase.addTestDebugListener( expansionsModel );

		JTabbedPane tabs = new JTabbedPane();
		addTab( tabs, "Context", contextModel );
		addTab( tabs, "Property Expansions", expansionsModel );
		add( tabs, BorderLayout.CENTER );
	}

	private void addTab( JTabbedPane tabs, String title, final DebugPropertyTableModel model )
	{
		JTable table = new JTable( model );
		table.setDefaultRenderer( Object.class, model.getCellRender() );
		// The tab gets no title because the label set next replaces it. The new tab is always the
		// last one, so the first call sees a count of 1 and uses index 0, and the second uses
		// index 1.
		tabs.addTab( null, new JScrollPane( table ) );
		final JLabel titleLabel = new JLabel( title );
		tabs.setTabComponentAt( tabs.getTabCount() - 1, titleLabel );
		model.addComponentTitleHighlightListener( new ComponentTitleHighlightListener()
		{
			public void setHighlighted( boolean highlighted )
			{
				// Passing only a style to deriveFont keeps the label's font family and size.
				titleLabel.setFont( titleLabel.getFont().deriveFont( highlighted ? Font.BOLD : Font.PLAIN ) );
			}
		} );
	}

	public void release()
	{
		testCase.removeTestDebugListener( expansionsModel );
		debugRunner.getRunContext().removePropertyChangeListener( contextModel );
	}
}
