/*
 * Supplies a property value taken from a user-edited list of strings, either in order or at
 * random. The list is read from and written to the property's XML configuration, and it is rebuilt
 * from the text editor on every edit. Each returned value goes through property expansion against
 * the run context. In sequential mode a shared index walks the list and wraps, and prepare puts it
 * back at the first entry.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.jgoodies.binding.PresentationModel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class ListProperty extends AbstractDataGeneratorProperty
{
	public final static String TYPE = "List";
	/**
	 * One entry per editor line, trimmed.
	 */
	private StringList values;
	private RSyntaxTextArea editor;
	private boolean random;
	/**
	 * Next position for sequential mode. It may equal or exceed the size after the list shrinks,
	 * and getValue treats that as a wrap to 0.
	 */
	private int index;
	
	public ListProperty()
	{
		super( TYPE, "Selects a value from a list of values", false );
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		// The whole list is replaced by the configuration's repeated value elements.
		values = new StringList(reader.readStrings( "value" ));
		random = reader.readBoolean( "random", false );
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		// Drops trailing blank entries from the live list itself before writing, so the saved and
		// in-memory lists agree, while blanks in the middle are kept. For [a, "", b, "", ""] the
		// saved list is [a, "", b].
		while( values.size() > 0 && !StringUtils.hasContent( values.get( values.size()-1) ))
		{
			values.remove( values.size() - 1 );
		}
		
		builder.add( "value" , values.toStringArray() );
		builder.add( "random" , random );
	}

	/**
	 * Synchronized because both modes read the shared list and sequential mode advances index.
	 * Returns null when the list is empty.
	 */
	@Override
	public synchronized String getValue(TestCaseRunContext runContext, TestCaseRunner testRunner)
	{
		String result = null;
		
		if( random && values.size() > 0 )
		{
			// Truncates, so each value is equally likely. With 4 values the product lies in
			// [0, 4), and the cast gives 0 to 3.
			int randomIndex = (int) (Math.random() * (float)values.size());
			// Guards against the product rounding up to the size; in that case the last value is
			// used.
			if( randomIndex < values.size() )
			{
				result = values.get( randomIndex );
			}
			else
			{
				result = values.get( values.size()-1 );
			}
		}
		else if( values.size() > 0 )
		{
			// The wrap check runs before reading, so with 3 values successive calls return entries
			// 0, 1, 2, 0, 1, and so on.
			if( index >= values.size() )
				index = 0;
			
			result = values.get( index );
			index++;
		}
		
		// Expansion happens after selection, so each entry may hold property references that are
		// resolved in the current run context.
		return result == null ? null : PropertyExpander.expandProperties( runContext, result );
	}
	
	@Override
	public void prepare(TestCaseRunContext runContext, TestCaseRunner testRunner) {
		super.prepare(runContext, testRunner);
		// Resets the sequence so every run starts from the first entry.
		index = 0;
	}

	@Override
	protected JComponent buildUI()
	{
		JPanel contentPanel = new JPanel( new BorderLayout() );
		
		editor = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
		RTextScrollPane scrollPane = new RTextScrollPane( editor );
		editor = SyntaxEditorUtil.addDefaultActions( editor, scrollPane, false );
		
		StringBuffer buf = new StringBuffer();
		for( String value : values )
		{
			buf.append( value ).append( "\r\n" );
		}
		// The text is filled before the listener is attached, so this first fill neither rebuilds
		// the list nor saves the configuration.
		editor.setText( buf.toString().trim() );
		editor.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				// Rebuilds the whole list from the editor on each change rather than patching it.
				// A line holding only a line break still spans characters and becomes an empty
				// entry, while an empty last line is skipped.
				values.clear();
				for( int c = 0; c < editor.getLineCount(); c++ )
				{
					try
					{
						int startOffset = editor.getLineStartOffset( c );
						int endOffset = editor.getLineEndOffset( c );
						if( endOffset > startOffset )
						{
							values.add( editor.getText( startOffset, endOffset - startOffset ).trim() );
						}
					}
					catch( BadLocationException e )
					{
						SoapUI.logError( e, "Unable to determine the list property line boundaries" );
					}
				}
				
				saveConfig();
			}
		} );
		
		contentPanel.add( scrollPane, BorderLayout.CENTER );
		
		// Binds the check box to the random bean property, so toggling it goes through setRandom,
		// which saves the configuration.
		SimpleBindingForm form = new SimpleBindingForm( new PresentationModel(this));
		form.appendCheckBox( "random", "Randomize", "Randomize selection of values" );
		
		contentPanel.add( form.getPanel(), BorderLayout.SOUTH );
		
		return new JScrollPane(contentPanel);
	}

	@Override
	public boolean isRequestPart() 
	{
		return false;
	}

	public boolean isRandom()
	{
		return random;
	}

	public void setRandom(boolean random)
	{
		this.random = random;
		saveConfig();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// not implemented
		
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		// not implemented
		
	}
}
