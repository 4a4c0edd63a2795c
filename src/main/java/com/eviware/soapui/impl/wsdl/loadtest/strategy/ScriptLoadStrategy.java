/*
 * Load strategy that sets the load test's thread count from a Groovy script. beforeLoadTest
 * creates a script engine for the run, recalculate runs the script when at least the interval has
 * passed since its last run, and afterLoadTest releases the engine. Script and interval are stored
 * in the strategy config and edited in a panel with an interval field and a script dialog. Script
 * editing is switched off while a run is in progress, so the engine always runs the script it was
 * given at the start.
 */
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.apache.xmlbeans.XmlObject;

/**
 * Lets a Groovy script decide the thread count: every interval the script runs with log, context,
 * loadTestRunner, loadTest and threadCount, and a numeric result becomes the new thread count.
 * Any other result leaves the count as it is.
 */
public class ScriptLoadStrategy extends AbstractLoadStrategy
{
	public static final String STRATEGY_TYPE = "Script";

	/**
	 * Read from config, empty by default; an empty or blank script is never run.
	 */
	private String script = "";
	/**
	 * Minimum milliseconds between script runs; zero or negative lets every recalculate run it.
	 */
	private int interval = 1000;
	/**
	 * Time of the last script run, reset to 0 at each start so the first recalculate runs the
	 * script at once.
	 */
	private long lastRun;
	/**
	 * Exists only between beforeLoadTest and afterLoadTest; null otherwise, which stops
	 * recalculate.
	 */
	private SoapUIScriptEngine scriptEngine;
	private JPanel configPanel;
	private JTextField intervalField;
	/**
	 * Set only once the configuration panel is built; null before that, so the enable and disable
	 * calls are skipped.
	 */
	private ConfigureAction configureAction;
	private SimpleDialog dialog;

	public ScriptLoadStrategy( XmlObject config, WsdlLoadTest loadTest )
	{
		super( STRATEGY_TYPE, loadTest );

		// A null config keeps the defaults; missing entries fall back to the same defaults.
		if( config != null )
		{
			XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader( config );
			script = reader.readString( "script", "" );
			interval = reader.readInt( "interval", 1000 );
		}
	}

	public XmlObject getConfig()
	{
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add( "script", script );
		builder.add( "interval", interval );
		return builder.finish();
	}

	public String getScript()
	{
		return script;
	}

	public void setScript( String script )
	{
		this.script = script;
		// Lets the load test know its stored config changed.
		notifyConfigurationChanged();
	}

	public int getInterval()
	{
		return interval;
	}

	public void setInterval( int interval )
	{
		this.interval = interval;
		notifyConfigurationChanged();
	}

	public void beforeLoadTest( LoadTestRunner runner, LoadTestRunContext context )
	{
		lastRun = 0;
		scriptEngine = SoapUIScriptEngineRegistry.create( getLoadTest() );
		// The script is fixed here for the whole run; later edits only take effect on the next
		// run.
		scriptEngine.setScript( script );
		// Editing is switched off for the run and switched back on in afterLoadTest.
		if( configureAction != null )
			configureAction.setEnabled( false );
	}

	public void recalculate( LoadTestRunner runner, LoadTestRunContext context )
	{
		long now = System.currentTimeMillis();
		// With interval 1000 and a run at time t, calls before t + 1000 return without running.
		if( scriptEngine == null || script == null || script.trim().length() == 0 || now - lastRun < interval )
			return;

		// Set before running, so a failing script still waits a full interval before it runs
		// again.
		lastRun = now;
		WsdlLoadTest loadTest = getLoadTest();
		try
		{
			scriptEngine.setVariable( "log", SoapUI.ensureGroovyLog() );
			scriptEngine.setVariable( "context", context );
			scriptEngine.setVariable( "loadTestRunner", runner );
			scriptEngine.setVariable( "loadTest", loadTest );
			// The script sees the thread count as it is before this run.
			scriptEngine.setVariable( "threadCount", loadTest.getThreadCount() );

			Object result = scriptEngine.run();
			// Only a positive number is applied, cut to a whole number: 2.7 gives 2, while 0, a
			// negative number or a non-number leaves the count as it is.
			if( result instanceof Number && ( ( Number )result ).longValue() > 0 )
				loadTest.setThreadCount( ( ( Number )result ).longValue() );
		}
		catch( Exception e )
		{
			// A failing script is only logged; the load test goes on with the current thread
			// count.
			SoapUI.logError( e, "Load strategy script failed" );
		}
	}

	public void afterLoadTest( LoadTestRunner runner, LoadTestRunContext context )
	{
		if( scriptEngine != null )
		{
			scriptEngine.release();
			scriptEngine = null;
		}
		if( configureAction != null )
			configureAction.setEnabled( true );
	}

	public JComponent getConfigurationPanel()
	{
		// Built once and cached; the same panel is returned on every call.
		if( configPanel == null )
		{
			ButtonBarBuilder builder = new ButtonBarBuilder();

			intervalField = new JTextField( String.valueOf( interval ), 5 );
			UISupport.setPreferredHeight( intervalField, 18 );
			intervalField.setHorizontalAlignment( JTextField.RIGHT );
			intervalField.setToolTipText( "Milliseconds between script runs" );
			intervalField.getDocument().addDocumentListener( new DocumentListenerAdapter()
			{
				public void update( Document document )
				{
					try
					{
						// Every edit is parsed at once; text that is not an integer is ignored and
						// the last valid interval is kept.
						setInterval( Integer.parseInt( intervalField.getText().trim() ) );
					}
					catch( NumberFormatException ignore )
					{
					}
				}
			} );

			builder.addFixed( new JLabel( "Interval" ) );
			builder.addRelatedGap();
			builder.addFixed( intervalField );
			builder.addRelatedGap();

			configureAction = new ConfigureAction();
			builder.addFixed( new JButton( configureAction ) );

			configPanel = builder.getPanel();
		}

		return configPanel;
	}

	private class ConfigureAction extends AbstractAction
	{
		public ConfigureAction()
		{
			super( "Edit Script..." );
			putValue( Action.SHORT_DESCRIPTION, "Edits the script that sets the thread count" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// The dialog is built on first use and reused after that.
			if( dialog == null )
				buildDialog();

			dialog.setVisible( true );
		}
	}

	private void buildDialog()
	{
		dialog = new SimpleDialog( "Script Strategy", "Script returning the thread count to use", null )
		{
			private String editedScript;

			@Override
			protected Component buildContent()
			{
				// Edits go to editedScript and reach the strategy only on OK.
				editedScript = script;
				return new GroovyEditorComponent( new AbstractGroovyEditorModel( new String[] { "log", "context",
						"loadTestRunner", "loadTest", "threadCount" }, getLoadTest(), "Strategy" )
				{
					public String getScript()
					{
						return editedScript;
					}

					public void setScript( String text )
					{
						editedScript = text;
					}
				}, null );
			}

			@Override
			protected boolean handleOk()
			{
				// setScript also tells the load test that its config changed.
				setScript( editedScript );
				return true;
			}
		};

		dialog.setSize( 500, 400 );
	}

	public static class Factory implements LoadStrategyFactory
	{
		public String getType()
		{
			return STRATEGY_TYPE;
		}

		/**
		 * Builds a strategy from a saved config.
		 */
		public LoadStrategy build( XmlObject config, WsdlLoadTest loadTest )
		{
			return new ScriptLoadStrategy( config, loadTest );
		}

		/**
		 * A new strategy starts with an empty script and a 1000 ms interval.
		 */
		public LoadStrategy create( WsdlLoadTest loadTest )
		{
			return new ScriptLoadStrategy( null, loadTest );
		}
	}
}
