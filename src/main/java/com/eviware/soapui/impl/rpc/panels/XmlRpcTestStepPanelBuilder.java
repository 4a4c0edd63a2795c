/*
 * Desktop panel for XML-RPC request steps. It writes each edit of the endpoint field or the
 * methodCall text straight back to the step's request. The Run button runs the step on a
 * background thread. The panel listens to the request for response changes and shows them in a
 * read-only area on the Swing thread. If the step's method cannot be found, it shows only a
 * message.
 */
package com.eviware.soapui.impl.rpc.panels;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rpc.XmlRpcTestRequest;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Opens XML-RPC request steps in a panel with the endpoint, the editable methodCall, the last
 * response and a Run button.
 */
public class XmlRpcTestStepPanelBuilder extends EmptyPanelBuilder<XmlRpcTestStepRequest>
{
	public boolean hasDesktopPanel()
	{
		return true;
	}

	public DesktopPanel buildDesktopPanel( XmlRpcTestStepRequest testStep )
	{
		return new XmlRpcTestStepDesktopPanel( testStep );
	}

	private static class XmlRpcTestStepDesktopPanel extends ModelItemDesktopPanel<XmlRpcTestStepRequest>
	{
		private final JTextArea responseArea = new JTextArea();
		private final XmlRpcTestRequest request;

		XmlRpcTestStepDesktopPanel( final XmlRpcTestStepRequest testStep )
		{
			super( testStep );
			request = testStep.getTestRequest();
			// With no request, the panel shows a label only and registers no listener, which is
			// why release checks request for null.
			if( request == null )
			{
				add( new JLabel( "XML-RPC method [" + testStep.getService() + " - " + testStep.getOperation()
						+ "] not found" ), BorderLayout.CENTER );
				return;
			}
			final JTextField endpointField = new JTextField( request.getEndpoint() );
			final JTextArea requestArea = new JTextArea( request.getRequestContent() );
			responseArea.setEditable( false );
			responseArea.setText( request.getResponseContent() );
			DocumentListener editListener = new DocumentListener()
			{
				public void insertUpdate( DocumentEvent e )
				{
					changedUpdate( e );
				}

				public void removeUpdate( DocumentEvent e )
				{
					changedUpdate( e );
				}

				// A change in either document copies both fields to the request, so typing in one
				// also writes the other's current text.
				public void changedUpdate( DocumentEvent e )
				{
					request.setEndpoint( endpointField.getText() );
					request.setRequestContent( requestArea.getText() );
				}
			};
			endpointField.getDocument().addDocumentListener( editListener );
			requestArea.getDocument().addDocumentListener( editListener );
			// The panel stays a listener of the request until release removes it; without that
			// removal, the request would keep holding the closed panel.
			request.addPropertyChangeListener( this );

			JXToolBar toolbar = UISupport.createToolbar();
			final JButton runButton = new JButton( "Run" );
			runButton.addActionListener( e -> {
				// The button stays disabled until the run ends, so one panel starts at most one
				// run at a time, and the run goes on a new thread to keep the Swing thread free.
				runButton.setEnabled( false );
				new Thread( () -> {
					TestStepResult result = testStep.run( null, new WsdlTestRunContext( testStep ) );
					// Button state and any error dialog are touched only on the Swing thread; a
					// failed step shows its messages joined by Arrays.toString.
					SwingUtilities.invokeLater( () -> {
						runButton.setEnabled( true );
						if( result.getStatus() == TestStepResult.TestStepStatus.FAILED )
							UISupport.showErrorMessage( Arrays.toString( result.getMessages() ) );
					} );
				}, "XML-RPC " + testStep.getName() ).start();
			} );
			toolbar.add( runButton );
			toolbar.add( new JLabel( " Endpoint: " ) );
			toolbar.add( endpointField );
			add( toolbar, BorderLayout.NORTH );
			add( UISupport.createHorizontalSplit( new JScrollPane( requestArea ), new JScrollPane( responseArea ) ),
					BorderLayout.CENTER );
		}

		public void propertyChange( PropertyChangeEvent evt )
		{
			// Response changes may arrive from the run thread, so the text area is updated through
			// invokeLater.
			if( AbstractHttpRequest.RESPONSE_PROPERTY.equals( evt.getPropertyName() ) )
				SwingUtilities.invokeLater( () -> responseArea.setText( request.getResponseContent() ) );
		}

		protected boolean release()
		{
			if( request != null )
				request.removePropertyChangeListener( this );
			return super.release();
		}
	}
}
