/*
 * Adds a toolbar button to the goto-step editor that fills the condition expression by picking a
 * node from the last response of the nearest earlier sampler step. buildTargetToolbar creates the
 * button, the constructor registers it with the component enabler, and enableEditComponents
 * switches it on and off with the other editing controls.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class ProGotoStepDesktopPanel extends GotoStepDesktopPanel
{
	private JButton xPathButton;

	public ProGotoStepDesktopPanel( WsdlGotoTestStep modelItem )
	{
		super( modelItem );
		// xPathButton has no initializer, so a value assigned in buildTargetToolbar while the
		// superclass constructor runs is kept when this line reads it.
		getComponentEnabler().add( xPathButton );
	}

	@Override
	protected JXToolBar buildTargetToolbar()
	{
		JXToolBar toolbar = super.buildTargetToolbar();

		toolbar.addRelatedGap();
		xPathButton = UISupport.createToolbarButton( new SelectXPathAction() );
		// Starts disabled; enableEditComponents turns it on together with the rest of the editing
		// controls.
		xPathButton.setEnabled( false );
		toolbar.addFixed( xPathButton );

		return toolbar;
	}

	@Override
	protected void enableEditComponents( boolean enabled )
	{
		super.enableEditComponents( enabled );

		xPathButton.setEnabled( enabled );
	}

	private class SelectXPathAction extends AbstractAction
	{
		public SelectXPathAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( SHORT_DESCRIPTION, "Selects the dispatch xpath from the last response" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// Without a selected condition there is no expression to seed the dialog with or to
			// replace.
			if( getCurrentCondition() == null )
				return;

			// Searches back from this goto step for the closest step that is a SamplerTestStep;
			// null means no such step exists before it.
			SamplerTestStep testStep = getModelItem().getTestCase().findPreviousStepOfType(
					getModelItem(), SamplerTestStep.class );
			if( testStep != null )
			{
				Response response = testStep.getTestRequest().getResponse();
				String content = response == null ? null : response.getContentAsXml();

				// Covers both a missing response (content stays null) and content that does not
				// look like XML; both fall through to the error below.
				if( XmlUtils.seemsToBeXml( content ) )
				{
					String xpath = NodePathSelectDialog.selectNodePath( "Select XPath",
							"Select node for conditional goto", content, getCurrentCondition().getExpression(),
							PathLanguage.XPATH );
					// A null result means the dialog was cancelled, so the expression text is left
					// as it was.
					if( xpath != null )
					{
						getExpressionArea().setText( xpath );
					}
				}
				else
				{
					UISupport.showErrorMessage( "Missing response in previous request step [" + testStep.getName()
							+ "]" );
				}
			}
			else
			{
				UISupport.showErrorMessage( "Missing previous request step" );
			}
		}
	}
}
