/*
 * Exposes generated values as step properties by keeping one generated property per property entry
 * in the step's config, each built through DataGeneratorPropertyRegistry. Adding, removing,
 * retyping and moving all work by position, so index c of the property list is taken to match
 * index c of the config's property array. Listeners hear of adds, removes, renames and values made
 * during a run. In a run, prepare readies each property, run makes the new STEP-mode values, and
 * finish closes each property again, while release frees them along with the step.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.config.DataGeneratorStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Exposes generated values as its properties. Each property has a type from
 * DataGeneratorPropertyRegistry (list, script, template) and makes its value either once per run
 * of this step (STEP) or on every read (READ).
 */
public class WsdlDataGeneratorTestStep extends WsdlTestStep
{
	public static final String TYPE = "datagen";
	/**
	 * Replaced by readConfig and resetConfigOnMove, after which every property is bound to an
	 * entry of the new config.
	 */
	private DataGeneratorStepConfig stepConfig;
	/**
	 * Kept in config order, which is also the order of getPropertyNames, getPropertyList and
	 * getProperties.
	 */
	private final List<DataGeneratorProperty> properties = new ArrayList<DataGeneratorProperty>();
	/**
	 * A copy-on-write list lets a listener add or remove listeners during a notification loop
	 * without breaking the iteration.
	 */
	private final List<TestPropertyListener> listeners = new CopyOnWriteArrayList<TestPropertyListener>();

	public WsdlDataGeneratorTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, "/datagen_step.png" );
		readConfig( config );
	}

	/**
	 * Releases the current properties before clearing the list, so re-reading the config leaves no
	 * old property holding resources.
	 */
	private void readConfig( TestStepConfig config )
	{
		stepConfig = contentConfig( config, DataGeneratorStepConfig.type );
		for( DataGeneratorProperty property : properties )
			property.release();
		properties.clear();
		// An entry whose type the registry does not know builds null and is skipped, so it stays
		// in the config but is not offered as a property.
		for( DataGeneratorPropertyConfig propertyConfig : stepConfig.getPropertyList() )
		{
			DataGeneratorProperty property = DataGeneratorPropertyRegistry.get().build( propertyConfig, this );
			if( property != null )
				properties.add( property );
		}
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		// Re-types the moved config's content, then hands each property the entry at its own
		// index.
		stepConfig = ( DataGeneratorStepConfig )config.getConfig().changeType( DataGeneratorStepConfig.type );
		for( int c = 0; c < properties.size(); c++ )
			properties.get( c ).resetConfigOnMove( stepConfig.getPropertyArray( c ) );
	}

	/**
	 * Adds a property of the given type, or returns null if the name is taken.
	 */
	public DataGeneratorProperty addProperty( String name, String type )
	{
		// Names are compared without regard to case, so "Id" is refused when "id" exists.
		if( hasProperty( name ) )
			return null;

		// The entry is appended before the property is built, so both land at the end of their
		// lists and keep the same index.
		DataGeneratorPropertyConfig config = stepConfig.addNewProperty();
		config.setName( name );
		config.setType( type );
		DataGeneratorProperty property = DataGeneratorPropertyRegistry.get().build( config, this );
		properties.add( property );
		for( TestPropertyListener listener : listeners )
			listener.propertyAdded( name );
		return property;
	}

	/**
	 * Keeps the property's name and position but drops its old settings: the old property is
	 * released and entry ix is replaced by a fresh config holding only name and type. An unknown
	 * name does nothing, and no listener is told.
	 */
	void changePropertyType( String name, String type )
	{
		int ix = getPropertyIndex( name );
		if( ix == -1 )
			return;

		properties.get( ix ).release();
		DataGeneratorPropertyConfig config = DataGeneratorPropertyConfig.Factory.newInstance();
		config.setName( name );
		config.setType( type );
		stepConfig.setPropertyArray( ix, config );
		// Builds from the entry now stored in the step config, not from the local object handed to
		// setPropertyArray.
		properties.set( ix, DataGeneratorPropertyRegistry.get().build( stepConfig.getPropertyArray( ix ), this ) );
	}

	@Override
	public TestProperty removeProperty( String name )
	{
		int ix = getPropertyIndex( name );
		if( ix == -1 )
			return null;

		// Removes from the list and the config at the same index so the two stay aligned, and
		// releases the property before listeners hear of it.
		DataGeneratorProperty property = properties.remove( ix );
		property.release();
		stepConfig.removeProperty( ix );
		for( TestPropertyListener listener : listeners )
			listener.propertyRemoved( name );
		return property;
	}

	@Override
	public boolean renameProperty( String name, String newName )
	{
		DataGeneratorProperty property = getProperty( name );
		// Because hasProperty ignores case, renaming "id" to "ID" returns false: the new name
		// finds the property itself.
		if( property == null || hasProperty( newName ) )
			return false;

		property.setName( newName );
		for( TestPropertyListener listener : listeners )
			listener.propertyRenamed( name, newName );
		return true;
	}

	public int getPropertyIndex( String name )
	{
		// Linear, case-insensitive scan in which the first match wins and an absent name gives -1.
		for( int c = 0; c < properties.size(); c++ )
			if( properties.get( c ).getName().equalsIgnoreCase( name ) )
				return c;
		return -1;
	}

	@Override
	public DataGeneratorProperty getProperty( String name )
	{
		int ix = getPropertyIndex( name );
		return ix == -1 ? null : properties.get( ix );
	}

	@Override
	public DataGeneratorProperty getPropertyAt( int index )
	{
		return properties.get( index );
	}

	@Override
	public int getPropertyCount()
	{
		return properties.size();
	}

	@Override
	public boolean hasProperty( String name )
	{
		return getPropertyIndex( name ) != -1;
	}

	@Override
	public String[] getPropertyNames()
	{
		String[] names = new String[properties.size()];
		for( int c = 0; c < names.length; c++ )
			names[c] = properties.get( c ).getName();
		return names;
	}

	@Override
	public List<TestProperty> getPropertyList()
	{
		// A new list on each call, so callers cannot add to or remove from the step's own list.
		return new ArrayList<TestProperty>( properties );
	}

	@Override
	public Map<String, TestProperty> getProperties()
	{
		// Keys keep the stored names' exact case, and the map follows config order.
		Map<String, TestProperty> result = new LinkedHashMap<String, TestProperty>();
		for( DataGeneratorProperty property : properties )
			result.put( property.getName(), property );
		return result;
	}

	@Override
	public String getPropertyValue( String name )
	{
		DataGeneratorProperty property = getProperty( name );
		return property == null ? null : property.getValue();
	}

	@Override
	public void setPropertyValue( String name, String value )
	{
	}

	/**
	 * The value the property gave last, without making a new one.
	 */
	public String getLastReturnedValue( String name )
	{
		DataGeneratorProperty property = getProperty( name );
		// Gives null for an unknown name and for a property that is not an
		// AbstractDataGeneratorProperty.
		return property instanceof AbstractDataGeneratorProperty ? ( ( AbstractDataGeneratorProperty )property )
				.getLastValue() : null;
	}

	@Override
	public void addTestPropertyListener( TestPropertyListener listener )
	{
		listeners.add( listener );
	}

	@Override
	public void removeTestPropertyListener( TestPropertyListener listener )
	{
		listeners.remove( listener );
	}

	/**
	 * Called by run with the value before and after generation.
	 */
	void firePropertyValueChanged( String name, String oldValue, String newValue )
	{
		for( TestPropertyListener listener : listeners )
			listener.propertyValueChanged( name, oldValue, newValue );
	}

	public void prepare( TestCaseRunner testRunner, TestCaseRunContext testRunContext ) throws Exception
	{
		// Properties are prepared in list order, and an exception from one stops the loop and goes
		// to the caller.
		for( DataGeneratorProperty property : properties )
			property.prepare( testRunContext, testRunner );
	}

	/**
	 * Makes the new values of the STEP mode properties; READ mode properties make theirs when read.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		// The timer is stopped after the try block, so the elapsed time is recorded whether the
		// run passes or fails.
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();
		try
		{
			for( DataGeneratorProperty property : properties )
			{
				// Only STEP-mode properties that extend AbstractDataGeneratorProperty are made
				// here, and all others are left as they are.
				if( property.getMode() == DataGeneratorProperty.GenerateMode.STEP
						&& property instanceof AbstractDataGeneratorProperty )
				{
					AbstractDataGeneratorProperty generated = ( AbstractDataGeneratorProperty )property;
					// Reads the last value before generating, so listeners receive both the old
					// and the new value.
					String old = generated.getLastValue();
					String value = generated.generate( testRunContext, testRunner );
					result.addMessage( property.getName() + " = " + value );
					firePropertyValueChanged( property.getName(), old, value );
				}
			}
			result.setStatus( TestStepResult.TestStepStatus.OK );
		}
		catch( Exception e )
		{
			// The first exception ends the loop, so properties after the failing one keep their
			// previous values, while values already made and events already fired stand.
			result.setError( e );
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
		}
		result.stopTimer();
		return result;
	}

	public void finish( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		// Each property's finish runs in list order, and an exception from one stops the rest.
		for( DataGeneratorProperty property : properties )
			property.finish();
	}

	@Override
	public void release()
	{
		// The step is released first, then each property.
		super.release();
		for( DataGeneratorProperty property : properties )
			property.release();
	}
}
