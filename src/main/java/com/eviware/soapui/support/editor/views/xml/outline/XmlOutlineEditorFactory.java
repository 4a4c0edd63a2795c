/*
 * Builds the "Outline" view for request and response XML editors, picking a view class by the kind
 * of model item being edited. Each factory method runs its licence checks first and returns an
 * UnlicensedEditorView placeholder when one fails. It then chooses a view and registers a
 * SourceEditorCaretUpdater as a caret listener on the same editor's source view, if that view
 * exists. The request side returns null for editors that are not XmlEditor and for licensed AMF
 * test steps. The response side casts the editor to XmlEditor without checking.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.teststeps.AMFRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorFactory;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class XmlOutlineEditorFactory implements RequestEditorViewFactory, ResponseEditorViewFactory
{
	public static final String VIEW_ID = "Outline";

	@Override
	public String getViewId()
	{
		return VIEW_ID;
	}

	@Override
	public EditorView<?> createRequestEditorView( Editor<?> editor, ModelItem delegate )
	{
		// A null result means this editor gets no outline view at all.
		if( !( editor instanceof XmlEditor ) )
		{
			return null;
		}
		// Test requests and AMF test steps need SoapUI NG access. This check runs before the type
		// dispatch so that unlicensed users get the placeholder instead of a real view.
		if( ModelSupport.isOneOf( delegate, TestRequest.class, AMFRequestTestStep.class ) && !LicenseCheckUtils.userHasAccessToSoapUING() )
		{
			return createUnlicensedEditorView( ( XmlEditor ) editor );
		}

		XmlOutlineEditorView editorView = null;

		if( delegate instanceof TestRequest )
		{
			editorView = new TestRequestXmlOutlineEditorView( ( XmlEditor ) editor, ( TestRequest ) delegate );
		}
		else if( delegate instanceof WsdlMockResponse )
		{
			WsdlMockResponse mockResponse = ( WsdlMockResponse ) delegate;
			WsdlMockService mockService = mockResponse.getMockOperation().getMockService();
			// A mock response inside a test-step mock service needs NG access and is shown through
			// that service's mock response step. A standalone mock service needs ServiceV access
			// instead.
			if( mockService instanceof WsdlTestMockService )
			{
				if( !LicenseCheckUtils.userHasAccessToSoapUING() )
				{
					return createUnlicensedEditorView( ( XmlEditor ) editor );
				}
				editorView = new MockRequestTestStepXmlOutlineEditorView( ( XmlEditor ) editor, ( ( WsdlTestMockService ) mockService ).getMockResponseStep() );
			}
			else
			{
				if( !LicenseCheckUtils.userHasAccessToServiceV() )
				{
					return createUnlicensedEditorView( ( XmlEditor ) editor );
				}
				editorView = new WsdlMockRequestXmlOutlineEditorView( ( XmlEditor ) editor, mockResponse );
			}
		}
		else if( !( delegate instanceof AMFRequestTestStep ) )
		{
			editorView = new XmlOutlineEditorView( ( XmlEditor ) editor, delegate );
		}

		// This guard covers the AMF case above. Without it, addCaretUpdater would register a
		// listener for a null view.
		if( editorView != null )
		{
			addCaretUpdater( ( XmlEditor ) editor, editorView );
		}

		return editorView;
	}

	/**
	 * The method is protected so that a subclass can supply a different placeholder. Every licence
	 * failure in both factory methods goes through it.
	 */
	protected UnlicensedEditorView createUnlicensedEditorView( XmlEditor editor )
	{
		return new UnlicensedEditorView( VIEW_ID, editor );
	}

	private void addCaretUpdater( XmlEditor editor, XmlOutlineEditorView editorView )
	{
		// The cast assumes the view registered under the source view id is an XmlSourceEditorView.
		// When the editor has no such view, no listener is added and the outline still works on
		// its own.
		XmlSourceEditorView sourceEditorView = ( XmlSourceEditorView ) editor.getView( XmlSourceEditorFactory.VIEW_ID );
		if( sourceEditorView != null )
		{
			SourceEditorCaretUpdater sourceEditorCaretUpdater = new SourceEditorCaretUpdater( sourceEditorView, editorView, editor );
			sourceEditorView.getInputArea().addCaretListener( sourceEditorCaretUpdater );
		}
	}

	@Override
	public EditorView<?> createResponseEditorView( Editor<?> editor, ModelItem delegate )
	{
		// The response side adds JDBC and REST requests to the NG-licensed types. It has no
		// XmlEditor check, so callers must pass an XmlEditor or the cast fails.
		if( ModelSupport.isOneOf( delegate, TestRequest.class, AMFRequestTestStep.class,
				JdbcRequestTestStep.class, RestRequest.class ) && !LicenseCheckUtils.userHasAccessToSoapUING() )
		{
			return createUnlicensedEditorView( ( XmlEditor ) editor );
		}
		XmlOutlineEditorView editorView;
		if( delegate instanceof TestRequest )
		{
			editorView = new TestResponseXmlOutlineEditorView( ( XmlEditor ) editor, ( TestRequest ) delegate );
		}
		else if( delegate instanceof WsdlMockResponse )
		{
			WsdlMockResponse mockResponse = ( WsdlMockResponse ) delegate;
			WsdlMockService mockService = mockResponse.getMockOperation().getMockService();
			if( mockService instanceof WsdlTestMockService )
			{
				if( !LicenseCheckUtils.userHasAccessToSoapUING() )
				{
					return createUnlicensedEditorView( ( XmlEditor ) editor );
				}
				editorView = new MockResponseStepXmlOutlineEditorView( ( XmlEditor ) editor, ( ( WsdlTestMockService ) mockService ).getMockResponseStep() );
			}
			else
			{
				if( !LicenseCheckUtils.userHasAccessToServiceV() )
				{
					return createUnlicensedEditorView( ( XmlEditor ) editor );
				}
				editorView = new MockResponseXmlOutlineEditorView( ( XmlEditor ) editor, mockResponse );
			}
		}
		else if( delegate instanceof JdbcRequestTestStep )
		{
			// JDBC and AMF steps pass their inner request, so the test-response view reads that
			// request's response instead of the step.
			editorView = new TestResponseXmlOutlineEditorView( ( XmlEditor ) editor,
					( ( JdbcRequestTestStep ) delegate ).getJdbcRequest() );
		}
		else if( delegate instanceof AMFRequestTestStep )
		{
			editorView = new TestResponseXmlOutlineEditorView( ( XmlEditor ) editor, ( ( AMFRequestTestStep ) delegate ).getAMFRequest() );
		}
		else if( delegate instanceof RestRequest )
		{
			// REST requests use the generic view in RESPONSE mode, while the final fallback uses
			// the two-argument constructor.
			editorView = new XmlOutlineEditorView( ( XmlEditor ) editor, delegate, XmlOutlineEditorView.Mode.RESPONSE );
		}
		else
		{
			editorView = new XmlOutlineEditorView( ( XmlEditor ) editor, delegate );
		}

		// Every branch above either assigns a view or returns early, so no null check is needed
		// here.
		addCaretUpdater( ( XmlEditor ) editor, editorView );

		return editorView;
	}
}
