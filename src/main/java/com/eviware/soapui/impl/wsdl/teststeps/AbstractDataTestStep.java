package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.DataConfigurationConfig;
import com.eviware.soapui.config.DataStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import org.apache.xmlbeans.SchemaType;

/**
 * A step whose properties are read from or written to a data source or sink of a chosen type. The
 * type and its settings are kept in the step config.
 */
public abstract class AbstractDataTestStep<T> extends WsdlTestStep
{
	private final SchemaType configType;
	private final String dataProperty;
	private DataStepConfig stepConfig;
	private T data;

	protected AbstractDataTestStep( WsdlTestCase testCase, TestStepConfig config, String icon, SchemaType configType,
			String dataProperty )
	{
		super( testCase, config, icon );
		this.configType = configType;
		this.dataProperty = dataProperty;
		readConfig( config );
	}

	protected abstract T build( String type, DataConfigurationConfig configuration );

	private void readConfig( TestStepConfig config )
	{
		stepConfig = contentConfig( config, configType );
		if( !stepConfig.isSetProperties() )
			stepConfig.addNewProperties();
		if( !stepConfig.isSetConfiguration() )
			stepConfig.addNewConfiguration();
		setPropertiesConfig( stepConfig.getProperties() );
		data = stepConfig.getType() == null ? null : build( stepConfig.getType(), stepConfig.getConfiguration() );
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );
		readConfig( config );
	}

	protected T getData()
	{
		return data;
	}

	/**
	 * Switches to the given type with empty settings; the current one is kept when it already has
	 * that type.
	 */
	protected T setData( String type )
	{
		if( data != null && type.equals( stepConfig.getType() ) )
			return data;

		T old = data;
		stepConfig.setType( type );
		stepConfig.setConfiguration( DataConfigurationConfig.Factory.newInstance() );
		data = build( type, stepConfig.getConfiguration() );
		notifyPropertyChanged( dataProperty, old, data );
		return data;
	}
}
