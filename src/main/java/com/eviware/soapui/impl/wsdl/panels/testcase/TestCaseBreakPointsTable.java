/*
 * Lists each test step of the test case next to its breakpoint state, and lets the user change
 * that state with the mouse. The table model holds no data of its own: row i is the test step at
 * index i, read again from the test case each time a cell is asked for. After a click changes a
 * breakpoint, only that row is refreshed through the model.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.testsuite.TestStep;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * One row per test step with its breakpoint state. A left click on the state column toggles the
 * breakpoint; a right click offers the breakpoint's menu items.
 */
public class TestCaseBreakPointsTable extends JPanel
{
	private final WsdlTestCasePro testCase;
	private final BreakPointsTableModel model = new BreakPointsTableModel();
	private final JTable table = new JTable( model );

	public TestCaseBreakPointsTable( WsdlTestCasePro testCase )
	{
		super( new BorderLayout() );
		this.testCase = testCase;
		table.addMouseListener( new BreakPointMouseListener() );
		add( new JScrollPane( table ), BorderLayout.CENTER );
	}

	/**
	 * Maps a table row to the breakpoint stored for the step at the same index, looked up by the
	 * step's id.
	 */
	private BreakPoint getBreakPointAt( int row )
	{
		return testCase.getBreakPoints().getBreakPoint( testCase.getTestStepAt( row ).getId() );
	}

	public void release()
	{
	}

	private class BreakPointsTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return testCase.getTestStepCount();
		}

		public int getColumnCount()
		{
			return 2;
		}

		@Override
		public String getColumnName( int column )
		{
			return column == 0 ? "Breakpoint" : "TestStep";
		}

		public Object getValueAt( int rowIndex, int columnIndex )
		{
			TestStep step = testCase.getTestStepAt( rowIndex );
			if( columnIndex == 1 )
				return step.getName();
			// Column 0 shows ENABLED whenever the step has an enabled breakpoint. Otherwise it
			// shows the state of the breakpoint object stored for the step.
			return testCase.getBreakPoints().hasEnabledBreakPoint( step.getId() ) ? BreakPoint.State.ENABLED
					: getBreakPointAt( rowIndex ).getState();
		}
	}

	private class BreakPointMouseListener extends MouseAdapter
	{
		@Override
		public void mouseClicked( MouseEvent e )
		{
			final int row = table.rowAtPoint( e.getPoint() );
			// rowAtPoint gives -1 for a click below the last row, and such clicks are ignored.
			if( row < 0 )
				return;
			if( SwingUtilities.isRightMouseButton( e ) )
			{
				JPopupMenu menu = new JPopupMenu();
				for( final String item : getBreakPointAt( row ).getMenuItemsOnRightClick() )
				{
					JMenuItem menuItem = new JMenuItem( item );
					menuItem.addActionListener( new ActionListener()
					{
						public void actionPerformed( ActionEvent event )
						{
							// The row and the item label are captured when the menu opens, so the
							// chosen label is applied as the new state of that row's breakpoint.
							getBreakPointAt( row ).setState( item );
							model.fireTableRowsUpdated( row, row );
						}
					} );
					menu.add( menuItem );
				}
				menu.show( table, e.getX(), e.getY() );
			}
			else if( table.columnAtPoint( e.getPoint() ) == 0 )
			{
				getBreakPointAt( row ).updateOnLeftClick();
				model.fireTableRowsUpdated( row, row );
			}
		}
	}
}
