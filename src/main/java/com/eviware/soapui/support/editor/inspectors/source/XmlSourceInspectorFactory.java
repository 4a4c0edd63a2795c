/*
 * Shows, read-only and with XML highlighting, the node the editor reports as its current location.
 * It is offered for both requests and responses, provided the editor is an XmlEditor. Each
 * locationChanged call re-renders that node as pretty-printed XML, including its own tags. The
 * inspector is enabled only while a node is present.
 */
package com.eviware.soapui.support.editor.inspectors.source;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;

import javax.swing.JComponent;

import org.apache.xmlbeans.XmlOptions;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Supplies the "Node Source" inspector: the XML of the node selected in the editor.
 */
public class XmlSourceInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "Node Source";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
	{
		return editor instanceof XmlEditor ? new XmlSourceInspector() : null;
	}

	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
	{
		// Responses get the same inspector under the same rule as requests.
		return createRequestInspector( editor, modelItem );
	}

	private static class XmlSourceInspector extends AbstractXmlInspector
	{
		private final RSyntaxTextArea textArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
		private final RTextScrollPane scrollPane = new RTextScrollPane( textArea );

		XmlSourceInspector()
		{
			super( "Node Source", "XML of the selected node", false, INSPECTOR_ID );
			textArea.setEditable( false );
		}

		public JComponent getComponent()
		{
			return scrollPane;
		}

		@Override
		public void locationChanged( EditorLocation<XmlDocument> location )
		{
			// A location that is not an XmlLocation, or one without an XML object, counts as not
			// found.
			boolean found = location instanceof XmlLocation && ( ( XmlLocation )location ).getXmlObject() != null;
			// setSaveOuter keeps the node's own start and end tags in the text, not only its
			// contents.
			textArea.setText( found ? ( ( XmlLocation )location ).getXmlObject().xmlText(
					new XmlOptions().setSaveOuter().setSavePrettyPrint() ) : "" );
			// Moves the caret back to the top after each new text.
			textArea.setCaretPosition( 0 );
			// With no node the area is emptied and the inspector disabled.
			setEnabled( found );
		}
	}
}
