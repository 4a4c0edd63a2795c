/*
 * Completes the identifier that ends at the caret. It scans left from the caret to find the typed
 * prefix, then gathers every longer word that starts with that prefix, taken from the model's
 * keywords and from each identifier-shaped word in the editor text. The words are kept in a sorted
 * set, so duplicates merge and the popup lists them alphabetically. Whether the word is inserted
 * directly or picked from the popup, only the part after the prefix is added at the caret.
 */
package com.eviware.soapui.support.actions;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Completes the word before the caret from the script's keywords (the variables the script gets)
 * and the words already in the script. A single match is inserted at once; several are offered
 * in a popup at the caret.
 */
public class CodeCompletionAction extends AbstractAction
{
	/**
	 * Identifier-shaped words: a digit may follow but never start one, so in "2ab" the match is
	 * "ab".
	 */
	private static final Pattern WORD = Pattern.compile( "[A-Za-z_$][A-Za-z0-9_$]*" );

	private final JTextComponent editor;
	private final GroovyEditorModel model;

	public CodeCompletionAction( JTextComponent editor, GroovyEditorModel model )
	{
		super( "Code Completion" );
		this.editor = editor;
		this.model = model;
	}

	public void actionPerformed( ActionEvent e )
	{
		String text = editor.getText();
		int caret = editor.getCaretPosition();
		int start = caret;
		// Steps back over Java identifier characters. For "foo.bar" with the caret at 7 it stops
		// at 4, giving the prefix "bar". An empty prefix matches every word.
		while( start > 0 && Character.isJavaIdentifierPart( text.charAt( start - 1 ) ) )
			start-- ;

		final String prefix = text.substring( start, caret );
		Set<String> matches = new TreeSet<String>();
		// A null model, or a model with no keywords, simply contributes nothing.
		String[] keywords = model == null ? null : model.getKeywords();
		if( keywords != null )
		{
			for( String keyword : keywords )
				addIfMatches( matches, keyword, prefix );
		}

		Matcher matcher = WORD.matcher( text );
		while( matcher.find() )
		{
			// the word being typed is not offered as its own completion
			if( matcher.start() != start )
				addIfMatches( matches, matcher.group(), prefix );
		}

		if( matches.size() == 1 )
		{
			// Only the missing suffix is inserted. With prefix "req" and match "request" the text
			// added is "uest".
			insert( matches.iterator().next().substring( prefix.length() ) );
		}
		else if( !matches.isEmpty() )
		{
			JPopupMenu popup = new JPopupMenu();
			for( final String match : matches )
			{
				popup.add( new JMenuItem( new AbstractAction( match )
				{
					public void actionPerformed( ActionEvent e )
					{
						insert( match.substring( prefix.length() ) );
					}
				} ) );
			}

			try
			{
				// Places the popup just below the caret's line. If the caret offset can't be
				// mapped to a position, the popup falls back to the editor's top-left corner.
				Rectangle r = editor.modelToView( caret );
				popup.show( editor, r.x, r.y + r.height );
			}
			catch( BadLocationException ex )
			{
				popup.show( editor, 0, 0 );
			}
		}
	}

	private static void addIfMatches( Set<String> matches, String word, String prefix )
	{
		// The length test drops words equal to the prefix, so a fully typed word is not offered
		// again.
		if( word.startsWith( prefix ) && word.length() > prefix.length() )
			matches.add( word );
	}

	private void insert( String text )
	{
		// Inserts at the caret and replaces any selected text.
		editor.replaceSelection( text );
		editor.requestFocusInWindow();
	}
}
