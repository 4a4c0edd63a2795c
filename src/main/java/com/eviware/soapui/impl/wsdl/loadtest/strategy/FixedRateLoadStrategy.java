/*
 * Paces test cases, or HTTP request steps when the request-level option is set, to a fixed number
 * per second. A rate thread created in beforeLoadTest and started in loadTestStarted releases one
 * tick per interval. Each worker calls acquireTick from beforeTestCase or beforeTestStep and
 * either takes a banked tick or waits on this object until a tick or the finish signal arrives.
 * recalculate adds threads while ticks pile up unclaimed, up to the configured maximum.
 * afterLoadTest or loadTestStopped stop the rate thread, set the finished flag that makes waiting
 * and later callers cancel, and restore the start delay.
 */
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.apache.xmlbeans.XmlObject;

public class FixedRateLoadStrategy extends AbstractLoadStrategy
{
	public static final String STRATEGY_TYPE = "Fixed-Rate";

	private JPanel configPanel;
	private SpinnerNumberModel maxThreadsModel;
	private JSpinner maxThreadsSpinner;
	private JTextField rateField;
	private JCheckBox levelCheckBox;

	/**
	 * Current thread count, seeded from the load test in beforeLoadTest and raised one at a time
	 * by recalculate.
	 */
	private long threadCount;
	private long maxThreads = 10;
	private float rate = 1;
	private int intervalMillis;
	private boolean requestLevel = false;
	private Thread rateThread;
	/**
	 * Ticks released while no worker was waiting, banked so later callers go ahead without
	 * blocking; read and changed only under this object's lock.
	 */
	private int pendingTicks = 0;
	/**
	 * Number of workers blocked in acquireTick; releaseTick and recalculate read it under the same
	 * lock.
	 */
	private int waitingCount = 0;
	private boolean finished;
	private boolean started;
	private int savedStartDelay = 0;
	private WsdlLoadTest loadTest;

	public FixedRateLoadStrategy( XmlObject config, WsdlLoadTest loadTest )
	{
		super( STRATEGY_TYPE, loadTest );

		if( config != null )
		{
			XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader( config );
			maxThreads = reader.readInt( "maxThreads", 10 );
			rate = reader.readFloat( "rate", 1 );
			requestLevel = reader.readBoolean( "level", false );
		}

		// Float division gives the gap between ticks, floored to whole milliseconds: a rate of 3
		// yields 333, while a rate of 2000 yields 0, so ticks are released back to back.
		intervalMillis = ( int )Math.floor( 1000 / rate );
	}

	private void startRateThread()
	{
		if( rateThread != null )
			stopRateThread();

		// The thread is only created here; loadTestStarted starts it, so its run never reads
		// loadTest before beforeLoadTest has assigned the field.
		rateThread = new Thread( new Runnable()
		{
			public void run()
			{
				long time = System.currentTimeMillis();
				// The flag is read on every pass, as rates above 1000 never sleep to see an interrupt.
				while( !Thread.currentThread().isInterrupted() )
				{
					try
					{
						// The schedule advances from the start time, not from now, so after a late
						// pass the following waits are zero or negative and ticks go out without
						// sleeping until it catches up; with a 500 ms interval, a pass that ends
						// 1200 ms late is followed by two immediate ticks.
						time += intervalMillis;
						long wait = time - System.currentTimeMillis();
						if( wait > 0 )
							Thread.sleep( wait );

						// Once progress reaches 1 the test limit is met, so the finish signal
						// wakes every waiter and the thread leaves its loop.
						if( loadTest.getRunner().getProgress() >= 1 )
						{
							markFinished();
							break;
						}
						else
							releaseTick();
					}
					catch( InterruptedException e )
					{
						break;
					}
				}
			}
		} );
	}

	@Override
	public void beforeTestCase( LoadTestRunner loadTestRunner, LoadTestRunContext context,
										 TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		if( !requestLevel )
		{
			// A true result means the run has finished, so the test case is cancelled instead of
			// run.
			if( acquireTick() )
				testRunner.cancel( "NO_STATS_TESTCASE_CANCEL_REASON" );
		}
	}

	@Override
	public void beforeTestStep( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep)
	{
		// At request level only HTTP request steps take a tick; other steps run unpaced.
		if( requestLevel && testStep instanceof HttpRequestTestStep )
		{
			if( acquireTick() )
				testRunner.cancel( "NO_STATS_TESTCASE_CANCEL_REASON" );
		}
	}

	private synchronized boolean acquireTick()
	{
		// releaseTick banks ticks only after this flag is set, so ticks released before the first
		// caller arrives are dropped.
		if( !started )
			started = true;

		if( pendingTicks > 0 )
		{
			pendingTicks--;
			return false;
		}

		waitingCount++;

		// wait gives up the lock so releaseTick and markFinished can get in; the finished check
		// keeps a caller from blocking once the finish signal has already been sent.
		try { if( !finished) wait(); } catch( InterruptedException e ) {}

		waitingCount--;

		// Woken by markFinished this is true and the caller cancels; woken by a tick it is false
		// and the caller proceeds.
		return finished;
	}

	public void beforeLoadTest( LoadTestRunner runner, LoadTestRunContext context )
	{
		finished = false;
		started = false;
		// Clears state from a previous run so a stale finished flag or banked ticks don't carry
		// over.
		pendingTicks = 0;
		startRateThread();

		loadTest = ( WsdlLoadTest )runner.getLoadTest(); 
		threadCount = loadTest.getThreadCount();
		// Turned off so the increases made by recalculate don't reset the collected statistics.
		loadTest.setResetStatisticsOnThreadCountChange( false );

		savedStartDelay = loadTest.getStartDelay();
		// The configured delay is kept in savedStartDelay and put back by afterLoadTest or
		// loadTestStopped.
		loadTest.setStartDelay( 0 );
	}

	@Override
	public void loadTestStarted( LoadTestRunner runner, LoadTestRunContext context )
	{
		rateThread.start();
	}

	public void afterLoadTest( LoadTestRunner runner, LoadTestRunContext context )
	{
		loadTest.setStartDelay( savedStartDelay );

		stopRateThread();
		// The rate thread is stopped first so no tick can follow; markFinished then releases every
		// worker still waiting, and each one cancels.
		markFinished();
	}

	public void loadTestStopped( LoadTestRunner runner, LoadTestRunContext context )
	{
		loadTest.setStartDelay( savedStartDelay );

		stopRateThread();
		markFinished();
	}

	private void stopRateThread()
	{
		if( rateThread != null )
		{
			rateThread.interrupt();

			try
			{
				// join waits until the thread has left its loop, so no tick is released after this
				// returns; the field is cleared only if the join completes.
				rateThread.join();
				rateThread = null;
			}
			catch( InterruptedException e )
			{
				e.printStackTrace();
			}
		}
	}

	private synchronized void releaseTick()
	{
		// notify wakes a single waiter, so each tick admits one test case or request.
		if( waitingCount > 0 )
			notify();
		else if( started && !finished )
			pendingTicks++;
	}

	public synchronized void recalculate( LoadTestRunner runner, LoadTestRunContext context )
	{
		// A backlog of more than one tick with nobody waiting means the threads can't keep up;
		// e.g. threadCount 5, maxThreads 10 and pendingTicks 2 gives 6 threads, one step per call.
		if( waitingCount == 0 && pendingTicks > 1 && threadCount < maxThreads )
			loadTest.setThreadCount( ++threadCount );
	}

	private synchronized void markFinished()
	{
		finished = true;
		notifyAll();
	}

	@Override
	public boolean allowThreadCountChangeDuringRun()
	{
		return false;
	}

	public JComponent getConfigurationPanel()
	{
		// Built on the first call only; its controls write straight into the fields that the next
		// run reads.
		if( configPanel == null )
		{
			ButtonBarBuilder builder = new ButtonBarBuilder();

			ConfigDocumentListener listener = new ConfigDocumentListener();
			rateField = new JTextField( 5 );
			UISupport.setPreferredHeight( rateField, 18 );
			rateField.setHorizontalAlignment( JTextField.RIGHT );
			rateField.setText( String.valueOf( rate ) );
			rateField.setToolTipText( "Specifies the number of TestCases to run per second" );
			rateField.getDocument().addDocumentListener( listener );

			builder.addFixed( new JLabel( "Rate" ) );
			builder.addRelatedGap();
			builder.addFixed( rateField );
			builder.addRelatedGap();

			// The spinner keeps the maximum between 1 and 10000 in steps of 1.
			maxThreadsModel = new SpinnerNumberModel( maxThreads, 1, 10000, 1 );
			maxThreadsSpinner = new JSpinner( maxThreadsModel );
			UISupport.setPreferredHeight( maxThreadsSpinner, 18 );
			maxThreadsSpinner.setToolTipText( "Sets the maximum number of threads to use" );

			maxThreadsModel.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					maxThreads = maxThreadsModel.getNumber().intValue();
					notifyConfigurationChanged();
				}
			} );

			builder.addFixed( new JLabel( "Max Threads" ) );
			builder.addRelatedGap();
			builder.addFixed( maxThreadsSpinner );

			builder.addRelatedGap();
			levelCheckBox = new JCheckBox( "Request level", requestLevel );
			UISupport.setPreferredHeight( levelCheckBox, 18 );
			levelCheckBox
					.setToolTipText( "If enabled, the rate is applied to Request TestSteps instead of TestCases" );
			levelCheckBox.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					requestLevel = levelCheckBox.isSelected();
					notifyConfigurationChanged();
				}
			} );

			builder.addFixed( levelCheckBox );

			configPanel = builder.getPanel();
		}

		return configPanel;
	}

	private final class ConfigDocumentListener extends DocumentListenerAdapter
	{
		public void update( Document document )
		{
			try
			{
				if( document == rateField.getDocument() )
				{
					// Text that doesn't parse as a float leaves rate and intervalMillis at their
					// last values.
					rate = Float.parseFloat( rateField.getText() );
					intervalMillis = ( int )Math.floor( 1000 / rate );
					notifyConfigurationChanged();
				}
			}
			catch( NumberFormatException ignore )
			{
			}
		}
	}

	public XmlObject getConfig()
	{
		// Writes the same three keys the constructor reads, so a rebuilt strategy gets the same
		// settings.
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add( "maxThreads", maxThreads );
		builder.add( "rate", rate );
		builder.add( "level", requestLevel );
		return builder.finish();
	}

	public static class Factory implements LoadStrategyFactory
	{
		public String getType()
		{
			return STRATEGY_TYPE;
		}

		public LoadStrategy build( XmlObject config, WsdlLoadTest loadTest )
		{
			return new FixedRateLoadStrategy( config, loadTest );
		}

		public LoadStrategy create( WsdlLoadTest loadTest )
		{
			return new FixedRateLoadStrategy( null, loadTest );
		}
	}

	public float getRate()
	{
		return rate;
	}
}
