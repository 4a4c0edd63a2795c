package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

/**
 * Class to wrap a test property into something that allows the Environment to
 * set the value directly.
 * 
 */
public class EnvironmentTestProperty implements RenameableTestProperty
{

	/**
	 * Description, type and similar values come from the wrapped property. The name and value are
	 * read from and written to propertyConfig.
	 */
	TestProperty testProperty;
	PropertyConfig propertyConfig;

	public EnvironmentTestProperty( TestProperty testProperty, PropertyConfig propertyConfig )
	{
		this.testProperty = testProperty;
		this.propertyConfig = propertyConfig;
	}

	/**
	 * Returns the name of this property
	 */

	@Override
	public String getName()
	{
		return propertyConfig.getName();
	}

	/**
	 * Returns the description of this property
	 */

	@Override
	public String getDescription()
	{
		return testProperty.getDescription();
	}

	/**
	 * Returns the value of this property
	 */

	@Override
	public String getValue()
	{
		return propertyConfig.getValue();
	}

	/**
	 * Returns the default value of this property
	 */

	@Override
	public String getDefaultValue()
	{
		return testProperty.getDefaultValue();
	}

	/**
	 * Sets the value of this property
	 */

	@Override
	public void setValue( String value )
	{
		// The old value is read before the write so the change event carries both values.
		// testProperty must be a PropertiesStepProperty, otherwise the cast below throws.
		String oldValue = getValue();
		propertyConfig.setValue( value );
		( ( XmlBeansPropertiesTestPropertyHolder.PropertiesStepProperty )testProperty ).firePropertyValueChanged( getName(), oldValue, value );
	}

	/**
	 * Returns if this property is read-only
	 */

	@Override
	public boolean isReadOnly()
	{
		return testProperty.isReadOnly();
	}

	/**
	 * Returns the type of this property
	 */

	@Override
	public QName getType()
	{
		return testProperty.getType();
	}

	/**
	 * Returns the model item in which this property resides
	 */

	@Override
	public ModelItem getModelItem()
	{
		return testProperty.getModelItem();
	}

	/**
	 * Returns if this part is a request part or not
	 */

	@Override
	public boolean isRequestPart()
	{
		return testProperty.isRequestPart();
	}

	/**
	 * Returns the schema type for this property
	 */

	@Override
	public SchemaType getSchemaType()
	{
		return testProperty.getSchemaType();
	}

	@Override
	public void setName( String name )
	{
		// Only the config is renamed, and getName() reads it.
		propertyConfig.setName( name );
	}

	@Override
	public boolean equals( Object obj )
	{
		// equals and hashCode both delegate to the wrapped property, so they stay consistent with
		// each other. Another wrapper is compared by the property it wraps.
		return testProperty.equals( obj instanceof EnvironmentTestProperty ? ( ( EnvironmentTestProperty )obj ).testProperty : obj );
	}

	@Override
	public int hashCode()
	{
		return testProperty.hashCode();
	}
}
