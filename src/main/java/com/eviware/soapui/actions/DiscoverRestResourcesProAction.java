/*
 * Opens a desktop panel that records REST traffic into a new project and then turns it into REST
 * services. createProjectFromDiscovery picks one of two nested panels; both keep a ModelBuilder
 * with recording switched on, feed it DiscoveredRequest objects, update a count label on the Swing
 * thread and call buildServices from their Done button. The proxy panel converts each monitored
 * exchange with toDiscoveredRequest, while the browser panel registers an adapter with the shared
 * URLConnectionDispatcher. Closing a panel releases the monitor or removes the adapter.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionAdapter;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionDispatcher;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.BrowserComponent;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.http.message.BasicLineParser;
import org.apache.log4j.Logger;

/**
 * Starts REST discovery into a new project of the workspace. Proxy discovery records the requests
 * that pass through a local HTTP monitor, internal browser discovery those made by the browser of
 * its panel; when the user is done, REST services are built from them.
 */
public class DiscoverRestResourcesProAction
{
	/**
	 * Used only to log proxy requests that could not be recorded.
	 */
	private static final Logger log = Logger.getLogger( DiscoverRestResourcesProAction.class );

	public static DesktopPanel createProjectFromDiscovery( Workspace workspace, RestDiscoveryMethod method )
	{
		// The browser path needs no port, so it creates the project without asking anything.
		if( method == RestDiscoveryMethod.INTERNAL_BROWSER )
			return UISupport.showDesktopPanel( new BrowserDiscoveryPanel( ( WsdlProject )workspace
					.createProject( "REST Discovery" ) ) );
		// 8081 is only the prompt's default; a null answer means the user cancelled, and the
		// return below happens before any project is created.
		String port = UISupport.prompt( "Local port of the recording proxy", "REST Discovery", "8081" );
		if( port == null )
			return null;
		WsdlProject project = ( WsdlProject )workspace.createProject( "REST Discovery" );
		// The entry is trimmed before parsing, so " 8082 " gives port 8082.
		return UISupport.showDesktopPanel( new ProxyDiscoveryPanel( project, Integer.parseInt( port.trim() ) ) );
	}

	/**
	 * The recorded pair as discovery sees it; the response is left out when none arrived.
	 */
	public static DiscoveredRequest toDiscoveredRequest( WsdlMonitorMessageExchange exchange )
	{
		// The status line text is parsed with HttpCore's BasicLineParser; for example, "HTTP/1.1
		// 200 OK" gives version 1.1 and code 200.
		DiscoveredResponse response = exchange.hasResponse() ? new DiscoveredResponse( exchange.getTargetUrl(),
				BasicLineParser.parseStatusLine( exchange.getResponseStatusLine(), null ),
				exchange.getResponseHeaderValues(), exchange.getRawResponseData() ) : null;
		// valueOf throws IllegalArgumentException for a method name that is not a HttpMethod
		// constant; the proxy listener catches that and only logs it.
		return new DiscoveredRequest( exchange.getTargetUrl(), RestRequestInterface.HttpMethod.valueOf( exchange
				.getRequestMethod() ), exchange.getRequestHeaderValues(), exchange.getRequestContent(), response );
	}

	/**
	 * What Done does in a discovery panel: asks for a test case of the project (or none) and builds the
	 * services of the recorded requests through the model builder's worker, which adds a REST step per
	 * request to the picked test case. False when the user cancels the question.
	 */
	public static boolean buildServices( ModelBuilder modelBuilder, WsdlProject project )
	{
		// The two lists run in parallel: index 0 is the "- none -" label paired with a null test
		// case, and every later label sits at the same index as its test case.
		List<String> names = new ArrayList<String>();
		List<WsdlTestCase> testCases = new ArrayList<WsdlTestCase>();
		names.add( "- none -" );
		testCases.add( null );
		for( TestSuite testSuite : project.getTestSuiteList() )
		{
			for( TestCase testCase : testSuite.getTestCaseList() )
			{
				// A label is the suite and case names joined by " - "; a suite "Smoke" with a case
				// "Login" gives "Smoke - Login".
				names.add( testSuite.getName() + " - " + testCase.getName() );
				testCases.add( ( WsdlTestCase )testCase );
			}
		}
		// Null means the question was cancelled.
		Object choice = UISupport.prompt( "TestCase to get a REST step per recorded request", "REST Discovery", names.toArray() );
		if( choice == null )
			return false;
		// Reached only after a choice was made, so a cancel leaves the builder untouched.
		modelBuilder.recordingDone();
		// Each recorded request is a key with a null value; the map's size becomes the total of
		// the progress dialog.
		Map<DiscoveredRequest, Object> requests = new HashMap<DiscoveredRequest, Object>();
		for( DiscoveredRequest request : modelBuilder.getDiscoveredRequests() )
			requests.put( request, null );
		ModelBuilder.ServicesCreatorWorker worker = modelBuilder.generateServicesCreatorWorker( project, requests );
		// The index of the chosen label in names is the index of its test case in testCases.
		worker.setTargetTestCase( testCases.get( names.indexOf( choice ) ) );
		try
		{
			// A failure while building is shown to the user, not thrown, and the method still
			// selects the project and returns true.
			UISupport.getDialogs().createProgressDialog( "Building REST services", requests.size(), "", true ).run( worker );
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( e );
		}
		UISupport.select( project );
		return true;
	}

	/**
	 * Proxy variant: a SoapMonitor listening on the given port collects the exchanges and fills
	 * the centre of the panel, with Done and the count in the toolbar above it.
	 */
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
			// The toolbar is handed to the monitor before Done and the count label are added to
			// it.
			monitor = new SoapMonitor( project, port, null, null, toolbar, false, null );
			final JLabel countLabel = new JLabel( " 0 requests recorded" );
			// Each exchange is converted and added; a request that cannot be converted is logged
			// and left out, and the label update goes through invokeLater so it runs on the Swing
			// event thread.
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
				// Done is disabled and the monitor stopped only when services were built; after a
				// cancelled question recording goes on.
				if( buildServices( modelBuilder, project ) )
				{
					doneButton.setEnabled( false );
					monitor.stop();
				}
			} );
			toolbar.add( doneButton );
			toolbar.add( countLabel );
			JPanel panel = ( JPanel )getComponent();
			panel.add( toolbar, BorderLayout.NORTH );
			panel.add( monitor, BorderLayout.CENTER );
		}

		/**
		 * Releases the monitor and never vetoes the close, whatever canCancel says.
		 */
		public boolean onClose( boolean canCancel )
		{
			monitor.release();
			return true;
		}
	}

	/**
	 * Records what the browser of the panel loads, through the intercepting URL handlers that
	 * startup installs.
	 */
	private static class BrowserDiscoveryPanel extends DefaultDesktopPanel implements DiscoveredRequestListener
	{
		/**
		 * Kept in a field so onClose can remove this same adapter from the shared dispatcher.
		 */
		private final URLConnectionAdapter adapter;
		private final JLabel countLabel = new JLabel( " 0 requests recorded" );

		BrowserDiscoveryPanel( final WsdlProject project )
		{
			super( "REST Discovery [" + project.getName() + "]", "Records REST requests made by the internal browser",
					new JPanel( new BorderLayout() ) );
			final ModelBuilder modelBuilder = new ModelBuilder();
			modelBuilder.setRecording( true );
			// The panel listens to the builder, so the count is updated through requestDiscovered.
			modelBuilder.addDiscoveredRequestListener( this );
			adapter = new URLConnectionAdapter( modelBuilder );
			URLConnectionDispatcher.getInstance().addListener( adapter );
			final BrowserComponent browser = new BrowserComponent();
			final JTextField address = new JTextField( "http://", 40 );
			// Pressing Enter in the address field makes the browser navigate to the trimmed text.
			address.addActionListener( e -> browser.navigate( address.getText().trim(), null, true ) );
			final JButton doneButton = new JButton( "Done" );
			// Done is disabled once services were built and stays enabled after a cancelled
			// question.
			doneButton.addActionListener( e -> doneButton.setEnabled( !buildServices( modelBuilder, project ) ) );
			JXToolBar toolbar = UISupport.createToolbar();
			toolbar.add( address );
			toolbar.add( doneButton );
			toolbar.add( countLabel );
			JPanel panel = ( JPanel )getComponent();
			panel.add( toolbar, BorderLayout.NORTH );
			panel.add( browser.getComponent(), BorderLayout.CENTER );
		}

		public void requestDiscovered( DiscoveredRequest request, ModelBuilder modelBuilder )
		{
			SwingUtilities.invokeLater( () -> countLabel.setText( " " + modelBuilder.getNumberOfDiscoveredRequests()
					+ " requests recorded" ) );
		}

		public void recordingDone( ModelBuilder modelBuilder )
		{
		}

		public boolean onClose( boolean canCancel )
		{
			// Removes only this panel's adapter and never vetoes the close.
			URLConnectionDispatcher.getInstance().removeListener( adapter );
			return true;
		}
	}
}
