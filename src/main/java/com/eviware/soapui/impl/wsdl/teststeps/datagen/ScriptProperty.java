/*
 * Produces a property value by running a user-written Groovy script and returning the string form
 * of its result. The script text is kept in the configuration and pushed into a script engine
 * created for the property's model item. Each evaluation binds context, testRunner and log, runs
 * the script, and then clears those bindings again. The editor offers the same three names as
 * keywords. Its run action evaluates the script against a mock runner and context and shows the
 * result.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ScriptProperty extends AbstractDataGeneratorProperty
{
	public final static String TYPE = "Script";
	private String script;
	/**
	 * Created in load, or lazily in getValue when absent; setScript and release use it directly.
	 */
	private SoapUIScriptEngine engine;
	private static final Logger logger = Logger.getLogger(ScriptProperty.class);
   
	public ScriptProperty()
	{
		super(TYPE, "Generates property value using a groovy script", true);
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		script = reader.readString( "script", null );
		// Every load creates a fresh engine for the current model item.
		engine = SoapUIScriptEngineRegistry.create( getModelItem() );
		
		if( script != null )
			engine.setScript( script );
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		builder.add( "script" , script );
	}

	/**
	 * Synchronized because the engine's variable bindings are shared: concurrent calls could
	 * overwrite each other's context and testRunner before run. Returns null for a missing or
	 * empty script or a null result.
	 */
	@Override
	public synchronized String getValue(TestCaseRunContext runContext, TestCaseRunner testRunner)
	{
		if( !StringUtils.hasContent( script ))
			return null;
		
		if (engine == null) {
			engine = SoapUIScriptEngineRegistry.create( getModelItem() );
			engine.setScript(script);
		}
		
		try
		{
			engine.setVariable("context", runContext);
			engine.setVariable("testRunner", testRunner);
			engine.setVariable("log", SoapUI.ensureGroovyLog() );
			Object result = engine.run();
			return result == null ? null : result.toString();
		} catch (Throwable e)
		{
			// Any failure, including errors thrown by the script, is logged, and its message
			// becomes the property value instead of propagating.
			SoapUI.logError(e);
			return e.getMessage();
		} finally
		{
			// Runs on both success and failure, so the engine keeps no run context between calls.
			engine.clearVariables();
		}
	}
	
	@Override
	public void release() {
		super.release();
		// The engine is released after the superclass release.
		engine.release();
	}

	public String getScript()
	{
		return script;
	}

	public void setScript(String script)
	{
		this.script = script;
		// Keeps the engine in step with the field before the configuration is written.
		engine.setScript( script );
		saveConfig();
	}

	@Override
	protected JComponent buildUI()
	{
		JPanel contentPanel = new JPanel( new BorderLayout() );
		GroovyEditorComponent scriptEditor = new GroovyEditorComponent( new GroovyEditorModel()
		{
			public String[] getKeywords()
			{
				// These are the same names getValue binds before each run.
				return new String[] { "context", "testRunner", "log" };
			}

			public Action getRunAction()
			{
				return new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Evaluates outside a real test run, with a mock runner for the test case
						// and a mock context for this step. It then shows whatever getValue
						// returns, including an error message.
						MockTestRunner testRunner = new MockTestRunner( getTestCase() );
						MockTestRunContext runContext = new MockTestRunContext(testRunner, getDataGeneratorStep() );
						
						UISupport.showInfoMessage( ScriptProperty.this.getValue( runContext, testRunner ), "Returned Value" );
					}
				};
			}

			public String getScript()
			{
				return script;
			}

			public String getScriptName()
			{
				return "Property";
			}

			public Settings getSettings()
			{
				return getModelItem().getSettings();
			}

			public void setScript(String script)
			{
				ScriptProperty.this.setScript( script );
			}

			public void addPropertyChangeListener(PropertyChangeListener listener)
			{
			}

			public void removePropertyChangeListener(PropertyChangeListener listener)
			{
			}

			@Override
			public ModelItem getModelItem()
			{
				return getDataGeneratorStep();
			}

			@Override
			public String getKeywordType(String keyword) {
				return null;
			}
		}, null);
		
		contentPanel.add( scriptEditor, BorderLayout.CENTER);
		PropertyExpansionPopupListener.enable( scriptEditor, getTestCase() );
		return contentPanel;
	}

	@Override
	public boolean isRequestPart()
	{
		return false;
	}

}
