/*
 * Named text settings, kept as child elements of a data configuration element and edited in a
 * form. The constructor takes the field descriptions. init loads each value from the config or
 * from its default. Every set rewrites the whole element from the in-memory map. getComponent
 * builds the form once, and its listeners call set on each edit, so the config follows the text as
 * it is typed.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.DataConfigurationConfig;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Named text settings of a data source or sink, kept as child elements of its configuration
 * element and edited in a form of one field per setting.
 */
public abstract class DataSettings
{
	private final String type;
	private final String[][] fields;
	/**
	 * Insertion order follows the fields array (filled by init), so each rewritten element keeps
	 * the fields in that order.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private DataConfigurationConfig config;
	private JComponent component;

	/**
	 * fields holds {name, label, default value, "area"?} entries.
	 */
	protected DataSettings( String type, String[][] fields )
	{
		this.type = type;
		this.fields = fields;
	}

	/**
	 * Must be called before set or getComponent. Both read this config, and set writes to it.
	 */
	public void init( DataConfigurationConfig config )
	{
		this.config = config;
		XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader( config );
		// A setting missing from the config takes the field's default from index 2.
		for( String[] field : fields )
			values.put( field[0], reader.readString( field[0], field[2] ) );
	}

	public String getType()
	{
		return type;
	}

	public String get( String name )
	{
		return values.get( name );
	}

	/**
	 * All values are written back, not just the changed one, because the builder output replaces
	 * the element's whole content. A name not among the fields is added to the map and is stored
	 * too.
	 */
	public void set( String name, String value )
	{
		values.put( name, value );
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		for( Map.Entry<String, String> entry : values.entrySet() )
			builder.add( entry.getKey(), entry.getValue() );
		config.set( builder.finish() );
	}

	public JComponent getComponent()
	{
		if( component == null )
		{
			SimpleForm form = new SimpleForm();
			form.addSpace();
			for( final String[] field : fields )
			{
				final JTextComponent text;
				// A fourth entry in the field description, whatever its text, selects an 8 by 40
				// text area in a scroll pane; otherwise a single-line field is used.
				if( field.length > 3 )
				{
					text = new javax.swing.JTextArea( get( field[0] ), 8, 40 );
					form.append( field[1], new JScrollPane( text ) );
				}
				else
				{
					text = new JTextField( get( field[0] ), 40 );
					form.append( field[1], text );
				}
				// Fires on each document change, so every keystroke rewrites the config element.
				text.getDocument().addDocumentListener( new DocumentListenerAdapter()
				{
					public void update( Document document )
					{
						set( field[0], text.getText() );
					}
				} );
			}
			// Cached, so later calls return the same form and no second set of listeners is added.
			component = new JScrollPane( form.getPanel() );
		}
		return component;
	}
}
