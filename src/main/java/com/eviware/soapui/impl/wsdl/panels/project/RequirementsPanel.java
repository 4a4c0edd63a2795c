/*
 * Edits the project's requirements: all of them, or only those linked to the test case when one is
 * given. getShown rebuilds that filtered list on every call, and both the table model and
 * getSelected index into it, so row numbers refer to the current filtered list. Edits go to
 * WsdlProjectRequirements or to the requirement itself. A REQUIREMENTS_PROPERTY change triggers
 * refresh, which reloads the table, restores the selection and rebuilds the links list. Call
 * release to remove that listener.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.project.WsdlProjectRequirements;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;

/**
 * The Requirements tab: a table of the project's requirements (or, for a test case, of those
 * linked to it) with editable id, name, description, status and details, the selected
 * requirement's linked test cases and URLs below it, and buttons to add, remove, link, unlink,
 * import and export.
 */
public class RequirementsPanel extends JPanel
{
	private static final String[] COLUMNS = { "Id", "Name", "Description", "Status", "Details" };
	/**
	 * Null in the project-wide tab. Otherwise it is both the filter and the link target for new
	 * requirements.
	 */
	private final WsdlTestCase testCase;
	private final WsdlProjectRequirements requirements;
	/**
	 * A single listener instance, so release can remove exactly what the constructor added.
	 */
	private final PropertyChangeListener listener = e -> refresh();
	final RequirementsTableModel tableModel = new RequirementsTableModel();
	final JTable table = new JTable( tableModel );
	final DefaultListModel<String> linksModel = new DefaultListModel<String>();
	/**
	 * Shows the selected requirement's test cases first, then its URL links, in the order unlink's
	 * index expects.
	 */
	private final JList<String> links = new JList<String>( linksModel );

	public RequirementsPanel( WsdlProjectPro project, WsdlTestCase testCase )
	{
		super( new BorderLayout() );
		this.testCase = testCase;
		requirements = project.getRequirements();
		requirements.addPropertyChangeListener( WsdlProjectRequirements.REQUIREMENTS_PROPERTY, listener );

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable( false );
		toolbar.add( button( "Add", () -> {
			String id = UISupport.prompt( "Id of the new requirement", "Add Requirement", "" );
			if( id != null && id.trim().length() > 0 )
				addRequirement( id.trim() );
		} ) );
		toolbar.add( button( "Remove", () -> {
			WsdlRequirement requirement = getSelected();
			if( requirement != null && UISupport.confirm( "Remove requirement [" + requirement.getId() + "]?", "Remove" ) )
				requirements.removeRequirement( requirement );
		} ) );
		toolbar.add( button( "Link TestCase", () -> {
			WsdlRequirement requirement = getSelected();
			List<String> names = new ArrayList<String>();
			for( TestSuite suite : project.getTestSuiteList() )
				for( TestCase tc : suite.getTestCaseList() )
					names.add( suite.getName() + " / " + tc.getName() );
			// Entries read "suite / case". With no requirement selected, no prompt appears.
			Object name = requirement == null ? null : UISupport.prompt( "TestCase to link", "Link TestCase", names.toArray() );
			if( name != null )
			{
				// Splits into at most two parts at the first " / ". For example, "Suite A / Login
				// / Retry" gives suite "Suite A" and case "Login / Retry".
				String[] parts = name.toString().split( " / ", 2 );
				linkTestCase( requirement, project.getTestSuiteByName( parts[0] ).getTestCaseByName( parts[1] ) );
			}
		} ) );
		toolbar.add( button( "Add Link", () -> {
			WsdlRequirement requirement = getSelected();
			// Cancelling the label prompt skips the URL prompt, and cancelling either prompt adds
			// nothing.
			String label = requirement == null ? null : UISupport.prompt( "Label of the link", "Add Link", "" );
			String url = label == null ? null : UISupport.prompt( "URL of the link", "Add Link", "http://" );
			if( url != null )
				addLink( requirement, label, url );
		} ) );
		toolbar.add( button( "Unlink", () -> {
			// The index chooses among the test cases and links as they are listed below the table.
			if( getSelected() != null && links.getSelectedIndex() >= 0 )
				unlink( getSelected(), links.getSelectedIndex() );
		} ) );
		toolbar.add( button( "Import", () -> {
			File file = UISupport.getFileDialogs().open( this, "Import Requirements", ".csv", "CSV Files (*.csv)", null );
			// Shows the count returned. A count of 0 also covers a failed read, which is logged.
			if( file != null )
				UISupport.showInfoMessage( "Imported " + importRequirements( file ) + " requirements" );
		} ) );
		toolbar.add( button( "Export", () -> {
			File file = UISupport.getFileDialogs().saveAs( this, "Export Requirements", ".csv", "CSV Files (*.csv)", null );
			if( file != null )
				UISupport.showInfoMessage( "Exported " + exportRequirements( file ) + " requirements" );
		} ) );

		// Moving the table selection rebuilds the links list for the new row.
		table.getSelectionModel().addListSelectionListener( e -> refreshLinks() );
		add( toolbar, BorderLayout.NORTH );
		add( new JSplitPane( JSplitPane.VERTICAL_SPLIT, new JScrollPane( table ), new JScrollPane( links ) ),
				BorderLayout.CENTER );
	}

	private static JButton button( String text, Runnable action )
	{
		JButton button = new JButton( text );
		button.addActionListener( e -> action.run() );
		return button;
	}

	/**
	 * Rebuilt from the project on each call, in project order. With a test case, only the
	 * requirements linked to it are kept. For example, 3 requirements where only the second is
	 * linked give one row, and that row is the second requirement.
	 */
	List<WsdlRequirement> getShown()
	{
		List<WsdlRequirement> result = new ArrayList<WsdlRequirement>();
		for( WsdlRequirement requirement : requirements.getRequirementsList() )
			if( testCase == null || requirement.hasTestCase( testCase ) )
				result.add( requirement );
		return result;
	}

	private WsdlRequirement getSelected()
	{
		int row = table.getSelectedRow();
		// Returns null when no row is selected or the row lies beyond the filtered list.
		return row < 0 || row >= getShown().size() ? null : getShown().get( row );
	}

	/**
	 * In a test case's tab the new requirement is linked to that test case.
	 */
	public WsdlRequirement addRequirement( String id )
	{
		// testCase is null in the project tab, and then no test case is linked.
		return requirements.addRequirement( id, testCase );
	}

	public void linkTestCase( WsdlRequirement requirement, WsdlTestCase linked )
	{
		// The hasTestCase check stops a test case from being linked twice.
		if( !requirement.hasTestCase( linked ) )
			requirement.addTestCase( linked );
		// Refreshes so the links list shows the change.
		refresh();
	}

	public void addLink( WsdlRequirement requirement, String label, String url )
	{
		requirement.addLink( label, url );
		refresh();
	}

	/**
	 * Index into the requirement's linked test cases followed by its links, as listed below the
	 * table.
	 */
	public void unlink( WsdlRequirement requirement, int index )
	{
		// For example, with 2 linked test cases and 3 links, index 1 removes the second test case,
		// and index 3 removes link 3 - 2 = 1, the second link.
		if( index < requirement.getTestCaseCount() )
			requirement.removeTestCase( requirement.getTestCaseAt( index ) );
		else
			requirement.removeLinkAt( index - requirement.getTestCaseCount() );
		refresh();
	}

	public int importRequirements( File file )
	{
		try
		{
			// Returns the count reported by WsdlProjectRequirements. An IOException is logged and
			// reported as 0.
			return requirements.importRequirements( file );
		}
		catch( IOException e )
		{
			SoapUI.logError( e );
			return 0;
		}
	}

	public int exportRequirements( File file )
	{
		try
		{
			return requirements.exportRequirements( file );
		}
		catch( IOException e )
		{
			SoapUI.logError( e );
			return 0;
		}
	}

	/**
	 * Reloading the table clears its selection, so the selected requirement is selected again.
	 */
	private void refresh()
	{
		// Position of the selected requirement in the filtered list, looked up before
		// fireTableDataChanged clears the table selection. It is -1 when nothing is selected.
		int row = getShown().indexOf( getSelected() );
		tableModel.fireTableDataChanged();
		// With -1, nothing is selected again.
		if( row >= 0 )
			table.setRowSelectionInterval( row, row );
		// Runs last, after the selection is restored, so the list shows the restored row's links.
		refreshLinks();
	}

	private void refreshLinks()
	{
		linksModel.clear();
		WsdlRequirement requirement = getSelected();
		if( requirement == null )
			return;
		// Test cases first, then links, matching how unlink splits its index.
		for( int c = 0; c < requirement.getTestCaseCount(); c++ )
			linksModel.addElement( "TestCase: " + requirement.getTestCaseAt( c ).getName() );
		for( int c = 0; c < requirement.getLinkCount(); c++ )
			linksModel.addElement( requirement.getLinkLabelAt( c ) + ": " + requirement.getLinkAt( c ) );
	}

	public void release()
	{
		requirements.removePropertyChangeListener( WsdlProjectRequirements.REQUIREMENTS_PROPERTY, listener );
	}

	class RequirementsTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return getShown().size();
		}

		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		public String getColumnName( int column )
		{
			return COLUMNS[column];
		}

		public boolean isCellEditable( int row, int column )
		{
			// Every cell, including the id, can be edited in place.
			return true;
		}

		public Object getValueAt( int row, int column )
		{
			WsdlRequirement requirement = getShown().get( row );
			switch( column )
			{
			case 0 :
				return requirement.getId();
			case 1 :
				return requirement.getName();
			case 2 :
				return requirement.getDescription();
			case 3 :
				return requirement.getStatus();
			default :
				return requirement.getDetails();
			}
		}

		public void setValueAt( Object value, int row, int column )
		{
			// Rows map through the same filtered list as getValueAt, and the edit is written to
			// the requirement directly.
			WsdlRequirement requirement = getShown().get( row );
			String text = ( String )value;
			switch( column )
			{
			case 0 :
				requirement.setId( text );
				break;
			case 1 :
				requirement.setName( text );
				break;
			case 2 :
				requirement.setDescription( text );
				break;
			case 3 :
				requirement.setStatus( text );
				break;
			default :
				requirement.setDetails( text );
			}
		}
	}
}
