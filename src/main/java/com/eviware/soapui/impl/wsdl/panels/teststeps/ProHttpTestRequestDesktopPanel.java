/*
 * Extends the HTTP test request editor so test properties can be dropped onto the headers table
 * and the request parameters table, and adds a clone-assertions button to the assertions toolbar.
 * Both drop targets are attached after the base editor is built, and each one is skipped when the
 * inspector or view it needs is not found under its name.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.swing.JTable;

public class ProHttpTestRequestDesktopPanel extends HttpTestRequestDesktopPanel
{
	public ProHttpTestRequestDesktopPanel( HttpTestRequestStep request )
	{
		super( request );
	}

	@Override
	protected ModelItemXmlEditor<?, ?> buildRequestEditor()
	{
		ModelItemXmlEditor<?, ?> requestEditor = super.buildRequestEditor();

		// The inspector is looked up by its display name; a null result means the editor has no
		// headers inspector, and no drop target is attached.
		HttpHeadersInspector headersInspector = ( HttpHeadersInspector )requestEditor.getInspector( "HTTP Headers" );
		if( headersInspector != null )
		{
			JTable headersTable = headersInspector.getHeadersTable();
			// Registers a drop target that accepts dragged test properties on the headers table;
			// ACTION_REFERENCE makes a link the default drop action, not a copy or move.
			new DropTarget( headersTable, new JTableTestPropertyDropTarget( getRequest(), headersTable ) )
					.setDefaultActions( DnDConstants.ACTION_REFERENCE );
		}

		// The parameters table lives in the content view, so a missing view skips this drop target
		// as well.
		HttpRequestContentView httpRequestContentView = ( HttpRequestContentView )requestEditor.getView( "HTTP Content" );
		if( httpRequestContentView != null )
		{
			JTable paramsTable = httpRequestContentView.getParamsTable().getParamsTable();
			new DropTarget( paramsTable, new JTableTestPropertyDropTarget( getRequest(), paramsTable ) )
					.setDefaultActions( DnDConstants.ACTION_REFERENCE );
		}
		return requestEditor;
	}

	@Override
	protected AssertionsPanel buildAssertionsPanel()
	{
		// Overrides two hooks of the assertions panel: selecting an error only moves focus to the
		// response editor, and the toolbar gets one extra button.
		return new AssertionsPanel( getRequest() )
		{
			protected void selectError( com.eviware.soapui.model.testsuite.AssertionError error )
			{
				getResponseEditor().requestFocus();
			}

			protected void addToolbarButtons( JXToolBar assertionsToolbar )
			{
				super.addToolbarButtons( assertionsToolbar );
				assertionsToolbar.addRelatedGap();
				// The clone action is created by id through SwingActionDelegate;
				// ProHttpTestRequestDesktopPanel.this makes it use the desktop panel's model item.
				assertionsToolbar.addFixed( UISupport.createToolbarButton( SwingActionDelegate.createDelegate(
						"CloneAssertionsAction", ProHttpTestRequestDesktopPanel.this.getModelItem(), null, "/clone.png" ) ) );
			}
		};
	}
}
