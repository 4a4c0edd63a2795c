/*
 * Shows an HTML summary of the editor's current XML in a read-only pane inside a scroll pane.
 * documentUpdated parses the content again with XmlBeans and rebuilds the whole page each time it
 * runs. It uses the recursive count to total elements, attributes and maximum depth and to collect
 * element namespaces.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * Read-only summary of the message: root element, counts of elements and attributes, depth,
 * namespaces and size.
 */
public class XmlOverviewEditorView extends AbstractXmlEditorView<XmlDocument>
{
	private final JEditorPane pane = new JEditorPane( "text/html", "" );
	private final JScrollPane scrollPane = new JScrollPane( pane );

	public XmlOverviewEditorView( XmlEditor<XmlDocument> editor )
	{
		super( "Overview", editor, XmlOverviewEditorFactory.VIEW_ID );
		pane.setEditable( false );
		// The pane is filled once at construction, so the summary shows content before any update
		// arrives.
		documentUpdated();
	}

	public JComponent getComponent()
	{
		return scrollPane;
	}

	@Override
	protected void documentUpdated()
	{
		String content = getContent();
		StringBuilder html = new StringBuilder( "<html><body>" );
		if( content == null || content.trim().length() == 0 )
			html.append( "- no content -" );
		else
		{
			try
			{
				XmlCursor cursor = XmlObject.Factory.parse( content ).newCursor();
				cursor.toFirstChild();
				html.append( "<b>Root element:</b> " ).append( escape( cursor.getName().getLocalPart() ) ).append( "<br>" );
				html.append( "<b>Root namespace:</b> " ).append( escape( cursor.getName().getNamespaceURI() ) ).append( "<br>" );
				// counts[0] holds the number of elements, counts[1] the number of attributes, and
				// counts[2] the deepest element level seen.
				int[] counts = new int[3];
				// A TreeSet lists each namespace once, in sorted order.
				Set<String> namespaces = new TreeSet<String>();
				count( cursor, 1, counts, namespaces );
				cursor.dispose();
				html.append( "<b>Elements:</b> " ).append( counts[0] ).append( "<br>" );
				html.append( "<b>Attributes:</b> " ).append( counts[1] ).append( "<br>" );
				html.append( "<b>Depth:</b> " ).append( counts[2] ).append( "<br>" );
				html.append( "<b>Namespaces:</b><ul>" );
				for( String namespace : namespaces )
					html.append( "<li>" ).append( escape( namespace ) ).append( "</li>" );
				html.append( "</ul>" );
			}
			catch( Exception e )
			{
				html.append( "Content is not XML: " ).append( escape( e.getMessage() ) ).append( "<br>" );
			}
			// The size line sits outside the try, so it is shown even when the content fails to
			// parse.
			html.append( "<b>Size:</b> " ).append( content.length() ).append( " characters" );
		}
		pane.setText( html.append( "</body></html>" ).toString() );
		// Moving the caret to position 0 keeps the view scrolled to the top after the text is
		// replaced.
		pane.setCaretPosition( 0 );
	}

	private void count( XmlCursor element, int depth, int[] counts, Set<String> namespaces )
	{
		counts[0]++ ;
		counts[2] = Math.max( counts[2], depth );
		if( element.getName().getNamespaceURI().length() > 0 )
			namespaces.add( element.getName().getNamespaceURI() );
		XmlCursor child = element.newCursor();
		for( boolean more = child.toFirstAttribute(); more; more = child.toNextAttribute() )
			counts[1]++ ;
		// The attribute walk has moved the child cursor, so it returns to the element before child
		// elements are visited.
		child.toCursor( element );
		for( boolean more = child.toFirstChild(); more; more = child.toNextSibling() )
			count( child, depth + 1, counts, namespaces );
		child.dispose();
	}

	private static String escape( String text )
	{
		// "&" is replaced first so that the "&lt;" it inserts is not escaped again. A null message
		// is shown as the text "null".
		return String.valueOf( text ).replace( "&", "&amp;" ).replace( "<", "&lt;" );
	}
}
