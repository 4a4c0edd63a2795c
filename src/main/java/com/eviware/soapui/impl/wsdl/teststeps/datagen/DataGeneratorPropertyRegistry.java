package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The generated property types by name, in the order they are offered in the editor.
 */
public class DataGeneratorPropertyRegistry
{
	private static final DataGeneratorPropertyRegistry instance = new DataGeneratorPropertyRegistry();
	private final Map<String, Class<? extends DataGeneratorProperty>> types = new LinkedHashMap<String, Class<? extends DataGeneratorProperty>>();

	private DataGeneratorPropertyRegistry()
	{
		types.put( ListProperty.TYPE, ListProperty.class );
		types.put( ScriptProperty.TYPE, ScriptProperty.class );
		types.put( TemplateProperty.TYPE, TemplateProperty.class );
	}

	public static DataGeneratorPropertyRegistry get()
	{
		return instance;
	}

	public String[] getTypes()
	{
		return types.keySet().toArray( new String[types.size()] );
	}

	/**
	 * Builds a property of the type named in the config and binds it to the config and step. An
	 * unknown type gives null.
	 */
	public DataGeneratorProperty build( DataGeneratorPropertyConfig config, WsdlDataGeneratorTestStep step )
	{
		Class<? extends DataGeneratorProperty> type = types.get( config.getType() );
		if( type == null )
			return null;

		try
		{
			DataGeneratorProperty property = type.newInstance();
			property.init( config, step );
			return property;
		}
		catch( Exception e )
		{
			throw new RuntimeException( "Failed to create property of type [" + config.getType() + "]", e );
		}
	}
}
