/*
 * Extends the REST test request editor with drop targets for test properties on the headers and
 * parameters tables, a form view kept in step with the request, an endpoint combo box that follows
 * environment switches, and a clone-assertions button. buildRequestEditor points the form view at
 * the content view's document and registers listeners on the request and its test suite that
 * rebuild the form. buildEndpointComponent registers a project listener that refreshes the
 * endpoint model when the environment changes. release removes the listeners these methods added
 * before handing over to the base class.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.rest.panels.request.views.content.RestRequestContentView;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.FormViewRebuilder;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;

public class ProRestTestRequestDesktopPanel extends RestTestRequestDesktopPanel
{

	private ProjectListener projectListener;
	/**
	 * The project of the request's interface, cast to WsdlProjectPro; set in
	 * buildEndpointComponent and used to add and later remove the environment listener.
	 */
	WsdlProjectPro project;
	private JComboBox endpointCombo;
	private FormEditorView formEditorView;
	private FormViewRebuilder formViewRebuilder;
	private TestSuiteListenerFormViewRebuilder testSuiteListener;

	public ProRestTestRequestDesktopPanel( RestTestRequestStep request )
	{
		super( request );

		// endpointCombo has no initializer, so a combo built by buildEndpointComponent while the
		// superclass constructor ran is kept and enabled again here; otherwise this step is
		// skipped.
		if( endpointCombo != null )
		{
			enableEndpointCombo( endpointCombo, project );
		}
	}

	@Override
	protected ModelItemXmlEditor<?, ?> buildRequestEditor()
	{
		ModelItemXmlEditor<?, ?> requestEditor = super.buildRequestEditor();

		HttpHeadersInspector headersInspector = ( HttpHeadersInspector )requestEditor.getInspector( "HTTP Headers" );
		if( headersInspector != null )
		{
			JTable headersTable = headersInspector.getHeadersTable();
			new DropTarget( headersTable, new JTableTestPropertyDropTarget( getRequest(), headersTable ) )
					.setDefaultActions( DnDConstants.ACTION_REFERENCE );
		}

		RestRequestContentView httpRequestContentView = ( RestRequestContentView )requestEditor.getView( "HTTP Content" );
		if( httpRequestContentView != null )
		{
			JTable paramsTable = httpRequestContentView.getParamsTable().getParamsTable();
			new DropTarget( paramsTable, new JTableTestPropertyDropTarget( getRequest(), paramsTable ) )
					.setDefaultActions( DnDConstants.ACTION_REFERENCE );
		}

		// The form view is wired only when the view named "Form" is a FormEditorView, and only
		// then are the rebuild listeners registered, which release relies on through its
		// formViewRebuilder check.
		EditorView formView = requestEditor.getView( "Form" );
		if( formView instanceof FormEditorView )
		{
			formEditorView = ( FormEditorView )formView;
			// The form edits the same document as the HTTP content view.
			formEditorView.setRequestDocument( httpRequestContentView.getDocument() );

			// When the model supports it, the form's default action submits the request.
			FormEditorModel editorModel = formEditorView.getEditorModel();
			if( editorModel instanceof ModelItemFormEditorModel )
			{
				( ( ModelItemFormEditorModel )editorModel ).setDefaultAction( getSubmitAction() );
			}

			formViewRebuilder = new FormViewRebuilder( formEditorView );
			// The rebuilder follows changes to the request's test properties; the suite listener
			// below rebuilds the form when steps move within this test case.
			getRequest().addTestPropertyListener( formViewRebuilder );
			testSuiteListener = new TestSuiteListenerFormViewRebuilder();
			getRequest().getTestStep().getTestCase().getTestSuite().addTestSuiteListener( testSuiteListener );
		}

		return requestEditor;
	}

	@Override
	protected AssertionsPanel buildAssertionsPanel()
	{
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
				assertionsToolbar.addFixed( UISupport.createToolbarButton( SwingActionDelegate.createDelegate(
						"CloneAssertionsAction", ProRestTestRequestDesktopPanel.this.getModelItem(), null, "/clone.png" ) ) );
			}
		};
	}

	protected void init( RestTestRequest request )
	{
		super.init( request );
	}

	@Override
	public void setEndpointsModel( RestTestRequest request )
	{
		// The environment listener casts the combo's model to EndpointsComboBoxModelPro to refresh
		// it, which holds when the combo is built from this model.
		endpointsModel = new EndpointsComboBoxModelPro( request );
	}

	protected JComponent buildEndpointComponent()
	{
		endpointCombo = ( JComboBox )super.buildEndpointComponent();
		// The cast needs the project to be a WsdlProjectPro.
		project = ( WsdlProjectPro )getRequest().getOperation().getInterface().getProject();
		enableEndpointCombo( endpointCombo, project );

		projectListener = new ProjectListenerAdapter()
		{
			@Override
			public void environmentSwitched( Environment environment )
			{
				( ( EndpointsComboBoxModelPro )endpointCombo.getModel() ).refresh();
				enableEndpointCombo( endpointCombo, project );
			}
		};

		project.addProjectListener( projectListener );

		return endpointCombo;
	}

	@Override
	protected boolean release()
	{
		// project stays null if buildEndpointComponent never ran, and then no listener was added.
		if( project != null )
		{
			project.removeProjectListener( projectListener );
		}

		// formViewRebuilder is set only when the form view was wired, and that is also the only
		// case where testSuiteListener was added.
		if( getRequest() != null && formViewRebuilder != null )
		{
			getRequest().removeTestPropertyListener( formViewRebuilder );
			getRequest().getTestStep().getTestCase().getTestSuite().removeTestSuiteListener( testSuiteListener );
		}

		return super.release();
	}

	private class TestSuiteListenerFormViewRebuilder extends TestSuiteListenerAdapter
	{
		@Override
		public void testStepMoved( TestStep testStep, int index, int offset )
		{
			// Compares by identity, so only moves inside this request's own test case cause a
			// rebuild; moving a step in another test case of the same suite is ignored.
			if( testStep.getTestCase() == getRequest().getTestStep().getTestCase() )
			{
				formEditorView.rebuildEditor();
			}
		}
	}
}
