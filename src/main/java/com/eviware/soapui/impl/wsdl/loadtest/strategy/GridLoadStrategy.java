/*
 * Scales the load test's thread count during a run from a table of rows, each pairing a point in
 * the run, as a fraction of the test limit, with a factor of the thread count the run started
 * with. beforeLoadTest records that starting count, recalculate applies the factor of the latest
 * row whose point has been passed, and afterLoadTest restores the count. The rows live in two
 * parallel string lists, times and threads, kept the same length and stored as XML strings in the
 * configuration. A dialog edits them through a table model that shows and accepts absolute values,
 * converting them to and from the stored fractions and factors.
 */
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.config.LoadTestLimitTypesConfig;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.jdesktop.swingx.JXTable;

public class GridLoadStrategy extends AbstractLoadStrategy
{
	public static final String STRATEGY_TYPE = "Grid";

	private int duration = 0;
	/**
	 * Fractions of the test limit, paired by index with threads; entries may hold property
	 * expressions that are expanded when recalculate reads them.
	 */
	private StringList times = new StringList();
	private StringList threads = new StringList();

	private JPanel configPanel;
	private JXTable table;
	private GridTableModel tableModel;
	private ConfigureAction configureAction;
	private SimpleDialog dialog;
	/**
	 * Thread count at the start of the run; zero outside a run, which makes recalculate do
	 * nothing.
	 */
	private long initialThreadCount;

	public GridLoadStrategy( XmlObject config, WsdlLoadTest loadTest )
	{
		super( STRATEGY_TYPE, loadTest );

		if( config != null )
		{
			XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader( config );
			duration = reader.readInt( "duration", 0 );
			try
			{
				times = StringList.fromXml( reader.readString( "times", null ) );
				threads = StringList.fromXml( reader.readString( "threads", null ) );
			}
			catch( XmlException e )
			{
				e.printStackTrace();
				// Unreadable XML leaves both lists empty, so they stay paired.
				times.clear();
				threads.clear();
			}
		}
	}

	public XmlObject getConfig()
	{
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add( "duration", duration );
		builder.add( "times", times.toXml() );
		builder.add( "threads", threads.toXml() );
		return builder.finish();
	}

	public void beforeLoadTest( LoadTestRunner runner, LoadTestRunContext context )
	{
		super.beforeLoadTest( runner, context );
		initialThreadCount = ( ( WsdlLoadTest )runner.getLoadTest() ).getThreadCount();
		// configureAction is created in getConfigurationPanel, which headless runs never call.
		if( configureAction != null )
			configureAction.setEnabled( false );
	}

	public void afterLoadTest( LoadTestRunner runner, LoadTestRunContext context )
	{
		( ( WsdlLoadTest )runner.getLoadTest() ).setThreadCount( initialThreadCount );
		if( configureAction != null )
			configureAction.setEnabled( true );
		initialThreadCount = 0;
	}

	public void recalculate( LoadTestRunner runner, LoadTestRunContext context )
	{
		if( initialThreadCount != 0 && !times.isEmpty() )
		{
			WsdlLoadTest loadTest = ( WsdlLoadTest )runner.getLoadTest();

			// Rows are checked in order against progress; e.g. with times 0.25 and 0.5, factors 2
			// and 0.5 and a starting count of 10, progress 0.1 stops at row 0, progress 0.3 stops
			// at row 1 and sets 2 × 10 = 20 threads, and progress 0.6 runs past the end.
			float timeIndex = runner.getProgress();
			int ix = 0;
			for( ; ix < times.size(); ix++ )
			{
				try
				{
					if( Float.parseFloat( PropertyExpander.expandProperties( context, times.get( ix ) ) ) > timeIndex )
					{
						// Stopping at row 0 means no row has been passed yet, so the count is left
						// as it is.
						if( ix > 0 )
							loadTest.setThreadCount( ( int )( Float.parseFloat( PropertyExpander.expandProperties(
									context, threads.get( ix - 1 ) ) ) * initialThreadCount ) );
						break;
					}
				}
				catch( NumberFormatException e )
				{
					// An unreadable row stops the search, so no later row's factor is applied early.
					e.printStackTrace();
					break;
				}
			}

			// Every row's time has been passed, so the last factor applies; in the example above,
			// 0.5 × 10 gives 5 threads.
			if( ix == times.size() )
				try
				{
					loadTest.setThreadCount( ( int )( Float.parseFloat( PropertyExpander.expandProperties( context,
							threads.get( ix - 1 ) ) ) * initialThreadCount ) );
				}
				catch( NumberFormatException e )
				{
					// A factor that doesn't parse leaves the thread count unchanged.
					e.printStackTrace();
				}
		}
	}

	public JComponent getConfigurationPanel()
	{
		if( configPanel == null )
		{
			ButtonBarBuilder builder = new ButtonBarBuilder();

			// configureAction exists only once this panel is built, which is why the run hooks
			// check it for null.
			configureAction = new ConfigureAction();
			builder.addFixed( new JButton( configureAction ) );

			configPanel = builder.getPanel();
		}

		return configPanel;
	}

	public static class Factory implements LoadStrategyFactory
	{
		public String getType()
		{
			return STRATEGY_TYPE;
		}

		public LoadStrategy build( XmlObject config, WsdlLoadTest loadTest )
		{
			return new GridLoadStrategy( config, loadTest );
		}

		public LoadStrategy create( WsdlLoadTest loadTest )
		{
			return new GridLoadStrategy( null, loadTest );
		}
	}

	private class ConfigureAction extends AbstractAction
	{
		public ConfigureAction()
		{
			super( "Configure..." );

			putValue( Action.SHORT_DESCRIPTION, "Configures this Grid Strategy" );
		}

		public void actionPerformed( ActionEvent e )
		{
			configure();
		}
	}

	private class GridTableModel extends AbstractTableModel
	{
		public int getColumnCount()
		{
			return 2;
		}

		public int getRowCount()
		{
			// One extra blank row at the bottom is where new rows are entered.
			return threads.size() + 1;
		}

		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			if( rowIndex == threads.size() )
				return "";

			if( columnIndex == 0 )
			{
				String time = times.get( rowIndex );

				try
				{
					// Shows the stored fraction as an absolute value, e.g. 0.5 with a test limit
					// of 60 shows 30; text that isn't a number, such as a property expression, is
					// shown as typed.
					return ( int )( Float.parseFloat( time ) * getLoadTest().getTestLimit() );
				}
				catch( NumberFormatException e )
				{
					return time;
				}
			}
			else
			{
				String factor = threads.get( rowIndex );

				try
				{
					// Shows the factor times the current thread count, e.g. 2.5 with 10 threads
					// shows 25.
					return ( int )( Float.parseFloat( factor ) * getLoadTest().getThreadCount() );
				}
				catch( NumberFormatException e )
				{
					return factor;
				}
			}
		}

		@Override
		public String getColumnName( int columnIndex )
		{
			if( columnIndex == 0 )
			{
				return getLoadTest().getLimitType() == LoadTestLimitTypesConfig.TIME ? "Elapsed Time" : "Elapsed Runs";
			}
			else
				return "ThreadCount";
		}

		@Override
		public Class<?> getColumnClass( int columnIndex )
		{
			return String.class;
		}

		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			return true;
		}

		public void setValueAt( Object value, int rowIndex, int columnIndex )
		{
			// Editing the blank row appends a pair, keeping both lists the same length, and a new
			// blank row is shown below it.
			if( rowIndex == threads.size() )
			{
				threads.add( "" );
				times.add( "" );
				fireTableRowsInserted( rowIndex + 1, rowIndex + 1 );
			}

			String text = value.toString();
			if( columnIndex == 0 )
			{
				try
				{
					// A whole number is taken as absolute and turned into a fraction, e.g. 30 with
					// a limit of 60 stores 0.5; anything else, including decimal text such as 0.5,
					// is stored as typed and so is read as a fraction directly.
					long absolute = Long.parseLong( text );
					times.set( rowIndex, String.valueOf( ( float )absolute / getLoadTest().getTestLimit() ) );
				}
				catch( NumberFormatException e )
				{
					times.set( rowIndex, text );
				}

			}
			else if( columnIndex == 1 )
			{
				try
				{
					long absolute = Long.parseLong( text );
					// Same conversion for thread counts: 25 entered with 10 threads stores 2.5.
					threads.set( rowIndex, String.valueOf( ( float )absolute / getLoadTest().getThreadCount() ) );
				}
				catch( NumberFormatException e )
				{
					threads.set( rowIndex, text );
				}

			}
		}
	}

	public void configure()
	{
		if( dialog == null )
			buildDialog();

		dialog.setVisible( true );
	}

	private void buildDialog()
	{
		dialog = new SimpleDialog( "Grid Strategy", "Configures relative ThreadCount changes over time", null )
		{
			// Snapshots taken in beforeShow, so Cancel can undo edits that the table made directly
			// on the live lists.
			private StringList savedThreads;
			private StringList savedTimes;

			@Override
			protected Component buildContent()
			{
				tableModel = new GridTableModel();

				JPanel panel = new JPanel( new BorderLayout() );
				table = JTableFactory.getInstance().makeJXTable(  tableModel );
				table.setShowGrid( true );
				panel.add( new JScrollPane( table ), BorderLayout.CENTER );

				panel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

				return panel;
			}

			@Override
			protected boolean handleOk()
			{
				// Trailing rows empty in both columns are dropped, such as a blank row that was
				// edited but left unfilled.
				while( threads.size() > 0
						&& StringUtils.isNullOrEmpty( threads.get( threads.size() - 1 ) )
						&& StringUtils.isNullOrEmpty( times.get( threads.size() - 1 ) ) )
				{
					threads.remove( threads.size() - 1 );
					times.remove( times.size() - 1 );
				}

				notifyConfigurationChanged();
				return true;
			}

			@Override
			protected boolean handleCancel()
			{
				// Restores both lists from the snapshots taken when the dialog opened; no
				// configuration change is reported.
				threads.clear();
				threads.addAll( savedThreads );

				times.clear();
				times.addAll( savedTimes );

				return true;
			}

			@Override
			protected void beforeShow()
			{
				savedThreads = new StringList( threads );
				savedTimes = new StringList( times );
			}
		};

		dialog.setSize( 300, 400 );
	}

	public void setTimings( String[] newTimes, String[] newThreads )
	{
		// Unequal lengths are ignored so rows stay paired.
		if( newTimes.length != newThreads.length )
			return;

		// Replaces both lists in place and reports the change, as OK in the dialog does.
		threads.clear();
		threads.addAll( newThreads );
		times.clear();
		times.addAll( newTimes );

		notifyConfigurationChanged();
	}
}
