package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import javax.swing.JComponent;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

/**
 * Base of the generated properties. The name, type, mode and shared flag are attributes of the
 * property config; the type's own settings are child elements written by save.
 *
 * In STEP mode a new value is made each time the step runs and reads return it; in READ mode every
 * read makes a new value. A shared property keeps one value for all runs, otherwise each run
 * context keeps its own.
 */
public abstract class AbstractDataGeneratorProperty implements DataGeneratorProperty
{
	private final String typeName;
	private final String description;
	private final boolean stepModeDefault;
	private DataGeneratorPropertyConfig config;
	private WsdlDataGeneratorTestStep step;
	private JComponent component;
	private TestCaseRunContext runContext;
	private TestCaseRunner testRunner;
	private String sharedValue;

	protected AbstractDataGeneratorProperty( String typeName, String description, boolean stepModeDefault )
	{
		this.typeName = typeName;
		this.description = description;
		this.stepModeDefault = stepModeDefault;
	}

	public void init( DataGeneratorPropertyConfig config, WsdlDataGeneratorTestStep step )
	{
		this.config = config;
		this.step = step;
		if( config.getMode() == null )
			config.setMode( ( stepModeDefault ? GenerateMode.STEP : GenerateMode.READ ).name() );
		load( new XmlObjectConfigurationReader( config ) );
	}

	protected abstract void load( XmlObjectConfigurationReader reader );

	protected abstract void save( XmlObjectConfigurationBuilder builder );

	protected abstract JComponent buildUI();

	public abstract String getValue( TestCaseRunContext runContext, TestCaseRunner testRunner );

	/**
	 * Rewrites the type's settings; the attributes are put back after the content is replaced.
	 */
	protected void saveConfig()
	{
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		save( builder );
		String name = config.getName();
		String type = config.getType();
		String mode = config.getMode();
		boolean shared = config.getShared();
		config.set( builder.finish() );
		config.setName( name );
		config.setType( type );
		config.setMode( mode );
		if( shared )
			config.setShared( true );
	}

	public DataGeneratorPropertyConfig getConfig()
	{
		return config;
	}

	public void resetConfigOnMove( DataGeneratorPropertyConfig config )
	{
		this.config = config;
	}

	public WsdlDataGeneratorTestStep getDataGeneratorStep()
	{
		return step;
	}

	public WsdlTestCase getTestCase()
	{
		return step.getTestCase();
	}

	public ModelItem getModelItem()
	{
		return step;
	}

	public String getName()
	{
		return config.getName();
	}

	public void setName( String name )
	{
		config.setName( name );
	}

	public String getDescription()
	{
		return description;
	}

	public String getTypeName()
	{
		return typeName;
	}

	/**
	 * Replaces this property in its step by a new one of the given type; the settings are lost.
	 */
	public void setTypeName( String type )
	{
		step.changePropertyType( getName(), type );
	}

	public GenerateMode getMode()
	{
		return config.getMode() == null ? GenerateMode.READ : GenerateMode.valueOf( config.getMode() );
	}

	public void setMode( GenerateMode mode )
	{
		config.setMode( mode.name() );
	}

	public boolean isShared()
	{
		return config.getShared();
	}

	public void setShared( boolean shared )
	{
		config.setShared( shared );
	}

	public JComponent getComponent()
	{
		if( component == null )
			component = buildUI();
		return component;
	}

	public void prepare( TestCaseRunContext runContext, TestCaseRunner testRunner )
	{
		this.runContext = runContext;
		this.testRunner = testRunner;
	}

	public void finish()
	{
		runContext = null;
		testRunner = null;
	}

	public void release()
	{
		component = null;
	}

	/**
	 * Makes a new value with the current run's context (or a mock one outside a run) and keeps it.
	 */
	String generate( TestCaseRunContext context, TestCaseRunner runner )
	{
		if( context == null )
		{
			MockTestRunner mockRunner = new MockTestRunner( getTestCase() );
			runner = mockRunner;
			context = new MockTestRunContext( mockRunner, step );
		}
		String value = getValue( context, runner );
		if( isShared() || runContext == null )
			sharedValue = value;
		else
			runContext.setProperty( contextKey(), value );
		return value;
	}

	String getLastValue()
	{
		if( !isShared() && runContext != null && runContext.hasProperty( contextKey() ) )
			return ( String )runContext.getProperty( contextKey() );
		return sharedValue;
	}

	private String contextKey()
	{
		return "DataGen@" + step.getId() + "@" + getName();
	}

	public String getValue()
	{
		String old = getLastValue();
		if( getMode() == GenerateMode.READ || old == null )
		{
			String value = generate( runContext, testRunner );
			step.firePropertyValueChanged( getName(), old, value );
			return value;
		}
		return old;
	}

	public String getDefaultValue()
	{
		return null;
	}

	public void setValue( String value )
	{
	}

	public boolean isReadOnly()
	{
		return true;
	}

	public QName getType()
	{
		return null;
	}

	public SchemaType getSchemaType()
	{
		return null;
	}
}
