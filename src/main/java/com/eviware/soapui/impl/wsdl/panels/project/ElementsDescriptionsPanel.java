/*
 * Panel listing a project's test suites, their test cases and its mock services in a two-column
 * table of name and description, where descriptions can be edited in place. The table model's
 * constructor fills the panel's shared items list once, so rows reflect the project at creation
 * time. Without a valid licence, a button for entering a licence replaces the table. A separate
 * tree-table model, created lazily, exposes the same two columns but has no nodes.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public class ElementsDescriptionsPanel extends JPanel implements PropertyChangeListener
{
	private JTable table;
	/**
	 * Filled by ElementsTableModel's constructor and read by its row methods; null until that
	 * model is built.
	 */
	private List<TestModelItem> items;
	private WsdlProjectPro project;
	private InternalTreeTableModel treeModel;

	/**
	 * Messages from this panel are logged under the ProjectCoverage logger name.
	 */
	private static final Logger logger = Logger.getLogger( ProjectCoverage.class );


	/**
	 * Column indexes shared by both models and used as positions into columnNames.
	 */
	public static final int NAME_COL = 0;
	public static final int DESC_COL = 1;

	private static final String[] columnNames = { "Element", "Description" };

	public ElementsDescriptionsPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		this.project = project;
		if( SoapUIPro.isValidLicensePresent() )
		{
			add( createTablePanel(), BorderLayout.CENTER );
		}
		else
		{
			add( new JButton( EnterMissingLicenseAction.getInstance() ) );
		}
	}

	private JPanel createTablePanel()
	{
		JPanel tablePanel = new JPanel( new BorderLayout() );

		// Creating the model here is what populates items, so it must happen before the table asks
		// for rows.
		table = JTableFactory.getInstance().makeJTable( new ElementsTableModel() );
		TableColumnModel colmodel = table.getColumnModel();
		colmodel.getColumn( NAME_COL ).setPreferredWidth( 100 );
		colmodel.getColumn( DESC_COL ).setPreferredWidth( 500 );

		tablePanel.add( new JScrollPane( table ), BorderLayout.CENTER );
		return tablePanel;
	}

	public class ElementsTableModel extends AbstractTableModel
	{

		public ElementsTableModel()
		{

			// Order is each suite followed by its cases, then all mock services. For example,
			// suite A with cases a1 and a2, suite B with none, and mock M give the rows A, a1, a2,
			// B, M.
			items = new ArrayList<TestModelItem>();

			List<TestSuite> testSuites = project.getTestSuiteList();
			List<MockService> mockServices = project.getMockServiceList();

			for( TestSuite testSuite : testSuites )
			{
				items.add( testSuite );
				List<TestCase> cases = testSuite.getTestCaseList();
				for( TestCase test : cases )
				{
					items.add( test );
				}
			}

			for( MockService mock : mockServices )
			{
				items.add( mock );
			}

		}

		public void release()
		{
		}

		@Override
		public int getColumnCount()
		{
			return 2;
		}

		@Override
		public String getColumnName( int column )
		{
			switch( column )
			{
			case NAME_COL :
				return "Element";
			case DESC_COL :
				return "Description";
			default :
				return null;
			}
		}

		@Override
		public Class<?> getColumnClass( int columnIndex )
		{
			return String.class;
		}

		@Override
		public int getRowCount()
		{
			// Guards against a call before the constructor has assigned items.
			return items == null ? 0 : items.size();
		}

		@Override
		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			// Only the description column (index 1) can be edited; names are read-only.
			if( columnIndex > 0 )
				return true;
			else
				return false;
		}

		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			TestModelItem item = items.get( rowIndex );

			switch( columnIndex )
			{
			case NAME_COL :
				return item.getName();
			case DESC_COL :
				return item.getDescription();
			default :
				return null;
			}
		}

		@Override
		public void setValueAt( Object aValue, int rowIndex, int columnIndex )
		{
			// The column index is not checked, since only column 1 is editable. The row item is
			// cast to reach setDescription, and a null value clears the description.
			AbstractWsdlModelItem<?> item = ( AbstractWsdlModelItem<?> )items.get( rowIndex );
			item.setDescription( aValue == null ? null : aValue.toString() );
		}
	}

	/**
	 * Does nothing, so property changes do not refresh the table.
	 */
	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
	}

	/**
	 * Built on first request and reused afterwards.
	 */
	public InternalTreeTableModel getTreeModel()
	{
		if( treeModel == null )
		{
			treeModel = new InternalTreeTableModel();
		}

		return treeModel;
	}

	private class InternalTreeTableModel extends AbstractTreeTableModel
	{

		@Override
		public Object getValueAt( Object node, int column )
		{
			switch( column )
			{
			case NAME_COL :
				return ( ( TestModelItem )node ).getName();
			case DESC_COL :
				return ( ( TestModelItem )node ).getDescription();
			default :
				// Unknown columns yield a text marker rather than null.
				return "Illegal column: " + column;
			}
		}

		/**
		 * Edits through the tree-table model are discarded.
		 */
		@Override
		public void setValueAt( Object value, Object node, int column )
		{
		}

		// The four members below are abstract in swingx's AbstractTreeTableModel; the model has
		// no root, so it is an empty tree with the panel's two columns.
		public int getColumnCount()
		{
			return columnNames.length;
		}

		public Object getChild( Object parent, int index )
		{
			return null;
		}

		public int getChildCount( Object parent )
		{
			return 0;
		}

		public int getIndexOfChild( Object parent, Object child )
		{
			return -1;
		}
	}
}
