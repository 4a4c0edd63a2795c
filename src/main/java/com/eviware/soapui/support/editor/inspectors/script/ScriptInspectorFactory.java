/*
 * Edits a mock response's script in a Groovy editor component. An anonymous editor model reads and
 * writes the script directly through the mock response and names context, mockRunner, mockResponse
 * and log as its keywords. Only AbstractMockResponse items get this inspector; others get null.
 */
package com.eviware.soapui.support.editor.inspectors.script;

import com.eviware.soapui.impl.support.AbstractMockResponse;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;

import javax.swing.JComponent;

/**
 * Supplies the "Script" inspector of a mock response: the Groovy script run before the response
 * is returned.
 */
public class ScriptInspectorFactory implements ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "Script";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
	{
		return modelItem instanceof AbstractMockResponse ? new ScriptInspector( ( AbstractMockResponse<?> )modelItem ) : null;
	}

	private static class ScriptInspector extends AbstractXmlInspector
	{
		private final GroovyEditorComponent editor;

		ScriptInspector( final AbstractMockResponse<?> mockResponse )
		{
			super( "Script", "Script to process this mock response before it is returned", true, INSPECTOR_ID );
			editor = new GroovyEditorComponent( new AbstractGroovyEditorModel( new String[] { "context", "mockRunner",
					"mockResponse", "log" }, mockResponse, "Script" )
			{
				// No copy of the script is held here: each read and each write goes straight to
				// the mock response.
				public String getScript()
				{
					return mockResponse.getScript();
				}

				public void setScript( String script )
				{
					mockResponse.setScript( script );
				}
			}, null );
		}

		public JComponent getComponent()
		{
			return editor;
		}

		@Override
		public void release()
		{
			// Releases the Groovy editor component when the inspector is discarded.
			editor.release();
		}
	}
}
