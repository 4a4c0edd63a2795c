package com.eviware.soapui.actions;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.http.message.BasicLineParser;
import org.apache.log4j.Logger;

/**
 * Starts REST discovery into a new project of the workspace. Proxy discovery records the requests
 * that pass through a local HTTP monitor and, when the user is done, builds REST services from them.
 * The internal browser is an outside component this build does not have, so that method is
 * reported as unavailable.
 */
public class DiscoverRestResourcesProAction
{
	private static final Logger log = Logger.getLogger( DiscoverRestResourcesProAction.class );

	public static void createProjectFromDiscovery( Workspace workspace, RestDiscoveryMethod method )
	{
		if( method != RestDiscoveryMethod.PROXY )
		{
			log.info( "REST discovery by " + method + " is not available" );
			UISupport.showInfoMessage( "REST discovery by " + method + " is not available in this version" );
			return;
		}
		String port = UISupport.prompt( "Local port of the recording proxy", "REST Discovery", "8081" );
		if( port == null )
			return;
		WsdlProject project = ( WsdlProject )workspace.createProject( "REST Discovery" );
		UISupport.showDesktopPanel( new ProxyDiscoveryPanel( project, Integer.parseInt( port.trim() ) ) );
	}

	/**
	 * The recorded pair as discovery sees it; the response is left out when none arrived.
	 */
	public static DiscoveredRequest toDiscoveredRequest( WsdlMonitorMessageExchange exchange )
	{
		DiscoveredResponse response = exchange.hasResponse() ? new DiscoveredResponse( exchange.getTargetUrl(),
				BasicLineParser.parseStatusLine( exchange.getResponseStatusLine(), null ),
				exchange.getResponseHeaderValues(), exchange.getRawResponseData() ) : null;
		return new DiscoveredRequest( exchange.getTargetUrl(), RestRequestInterface.HttpMethod.valueOf( exchange
				.getRequestMethod() ), exchange.getRequestHeaderValues(), exchange.getRequestContent(), response );
	}

	private static class ProxyDiscoveryPanel extends DefaultDesktopPanel
	{
		private final SoapMonitor monitor;

		ProxyDiscoveryPanel( final WsdlProject project, int port )
		{
			super( "REST Discovery [" + project.getName() + "]", "Records REST requests sent through port " + port,
					new JPanel( new BorderLayout() ) );
			final ModelBuilder modelBuilder = new ModelBuilder();
			modelBuilder.setRecording( true );
			JXToolBar toolbar = UISupport.createToolbar();
			monitor = new SoapMonitor( project, port, null, null, toolbar, false, null );
			final JLabel countLabel = new JLabel( " 0 requests recorded" );
			monitor.addSoapMonitorListener( exchange -> {
				try
				{
					modelBuilder.addRequest( toDiscoveredRequest( exchange ) );
				}
				catch( IllegalArgumentException e )
				{
					log.warn( "Not recorded: " + exchange.getRequestMethod() + " " + exchange.getTargetUrl() );
				}
				SwingUtilities.invokeLater( () -> countLabel.setText( " "
						+ modelBuilder.getNumberOfDiscoveredRequests() + " requests recorded" ) );
			} );
			final JButton doneButton = new JButton( "Done" );
			doneButton.addActionListener( e -> {
				doneButton.setEnabled( false );
				modelBuilder.recordingDone();
				monitor.stop();
				modelBuilder.generateServices( project );
				UISupport.select( project );
			} );
			toolbar.add( doneButton );
			toolbar.add( countLabel );
			JPanel panel = ( JPanel )getComponent();
			panel.add( toolbar, BorderLayout.NORTH );
			panel.add( monitor, BorderLayout.CENTER );
		}

		public boolean onClose( boolean canCancel )
		{
			monitor.release();
			return true;
		}
	}
}
