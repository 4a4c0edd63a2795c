/*
 * Connects only when the user presses the button. check() opens an HTTPS connection to the
 * request's endpoint at that moment, reads the negotiated cipher suite and the server's
 * certificate chain, and renders them as plain text. Endpoints that are not https return a notice
 * without connecting. Any failure while connecting or reading becomes a one-line message, and the
 * connection is disconnected in every case. Only AbstractHttpRequest items get this inspector.
 */
package com.eviware.soapui.support.editor.inspectors.ssl;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Supplies the "SSL Info" response inspector: for an https endpoint it shows the cipher suite and
 * certificate chain the server presents.
 */
public class SSLInspectorFactory implements ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "SSL Info";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
	{
		return modelItem instanceof AbstractHttpRequest ? new SSLInspector( ( AbstractHttpRequest<?> )modelItem ) : null;
	}

	private static class SSLInspector extends AbstractXmlInspector
	{
		private final AbstractHttpRequest<?> request;
		private final JTextArea textArea = new JTextArea();
		private final JPanel panel = new JPanel( new BorderLayout() );

		SSLInspector( AbstractHttpRequest<?> request )
		{
			super( "SSL Info", "SSL details of the endpoint's server", true, INSPECTOR_ID );
			this.request = request;
			textArea.setEditable( false );
			panel.add( new JButton( new AbstractAction( "Check Endpoint" )
			{
				public void actionPerformed( ActionEvent e )
				{
					// check() runs within this click handler, so the text appears once the
					// connection attempt has finished or failed.
					textArea.setText( check() );
					textArea.setCaretPosition( 0 );
				}
			} ), BorderLayout.NORTH );
			panel.add( new JScrollPane( textArea ), BorderLayout.CENTER );
		}

		public JComponent getComponent()
		{
			return panel;
		}

		private String check()
		{
			String endpoint = request.getEndpoint();
			if( endpoint == null || !endpoint.toLowerCase().startsWith( "https:" ) )
				return "Endpoint [" + endpoint + "] does not use SSL";
			HttpsURLConnection connection = null;
			try
			{
				// The cast relies on the scheme test above: an https URL gives an HTTPS
				// connection.
				connection = ( HttpsURLConnection )new URL( endpoint ).openConnection();
				// Connecting waits at most 10000 ms, that is 10 seconds.
				connection.setConnectTimeout( 10000 );
				connection.connect();
				// The cipher suite and server certificates can only be read after connect() has
				// succeeded.
				StringBuilder text = new StringBuilder( "Cipher suite: " ).append( connection.getCipherSuite() ).append( "\n" );
				for( Certificate certificate : connection.getServerCertificates() )
				{
					// Certificates that are not X.509 are skipped. Each X.509 one adds subject,
					// issuer and validity lines, in the order the server sent them.
					if( certificate instanceof X509Certificate )
					{
						X509Certificate x509 = ( X509Certificate )certificate;
						text.append( "\nSubject: " ).append( x509.getSubjectX500Principal().getName() );
						text.append( "\nIssuer: " ).append( x509.getIssuerX500Principal().getName() );
						text.append( "\nValid: " ).append( x509.getNotBefore() ).append( " - " ).append( x509.getNotAfter() ).append( "\n" );
					}
				}
				return text.toString();
			}
			catch( Exception e )
			{
				// The exception's toString gives its class and message.
				return "SSL check of [" + endpoint + "] failed: " + e;
			}
			finally
			{
				// Runs on success and on failure alike, including the early return of the text.
				if( connection != null )
					connection.disconnect();
			}
		}
	}
}
