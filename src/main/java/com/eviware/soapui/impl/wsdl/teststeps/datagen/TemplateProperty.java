/*
 * Builds a property value by expanding property references inside a template string. The template
 * and the entitize flag are stored in the configuration. getValue passes both to the property
 * expander against the current run context. The editor writes each change straight back into the
 * template and saves it.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class TemplateProperty extends AbstractDataGeneratorProperty
{
	public final static String TYPE = "Template";
	private String template;
	private RSyntaxTextArea editor;
	/**
	 * Passed to the expander as its third argument; defaults to false when the configuration lacks
	 * it.
	 */
	private boolean entitize;
	
	public TemplateProperty()
	{
		super(TYPE, "Creates a value from other properties", false);
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		template = reader.readString( "template", null );
		entitize = reader.readBoolean( "entitize", false );
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		builder.add( "template" , template );
		builder.add( "entitize" , entitize );
	}

	@Override
	public String getValue(TestCaseRunContext runContext, TestCaseRunner testRunner)
	{
		// Nothing is cached: each call expands the template again, so changes in the referenced
		// properties show up in the next value.
		return PropertyExpander.expandProperties( runContext, template, entitize ); 
	}

	public String getTemplate()
	{
		return template;
	}

	public void setTemplate(String template)
	{
		this.template = template;
		saveConfig();
		// The editor exists only after buildUI has run, so before that only the field and the
		// configuration change.
		if( editor != null )
		{
			editor.setText( this.template );
		}
	}

	@Override
	protected JComponent buildUI()
	{
		JPanel contentPanel = new JPanel( new BorderLayout() );
		
		editor = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
		RTextScrollPane scrollPane = new RTextScrollPane( editor );
		scrollPane.setLineNumbersEnabled( true );
		scrollPane.setFoldIndicatorEnabled( true );
		editor = SyntaxEditorUtil.addDefaultActions( editor, scrollPane, false );
		
		editor.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update(Document document)
			{
				// Copies the full editor text on each change and saves it, so the template matches
				// what the editor shows.
				template = editor.getText();
				saveConfig();
			}
		} );
		
		// The listener is already attached when the stored template is placed in the editor.
		editor.setText( template );
		contentPanel.add( editor, BorderLayout.CENTER);
		
		return new JScrollPane( contentPanel );
	}

	@Override
	public boolean isRequestPart()
	{
		return false;
	}

}
