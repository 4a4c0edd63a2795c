/*
 * Desktop panel hosting an HTTP monitor, with a "Traffic Log" tab and a "Monitor Coverage" tab.
 * The constructor builds the coverage panel first, because that step sets projectCoverage,
 * coveragePanel and monitorListener, which the monitor's overridden start and the listener read
 * later. While a licence is valid, each monitored message exchange that has an operation is passed
 * to projectCoverage, but only while coverage is enabled in the panel. It also registers a URL
 * connection adapter with the shared dispatcher, feeding a recording ModelBuilder. onClose stops
 * and releases the monitor and undoes each registration.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionAdapter;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionDispatcher;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListenerAdapter;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ProSoapMonitorDesktopPanel extends DefaultDesktopPanel implements SoapMonitorContainer
{
	private SoapMonitor monitor;
	private ProjectCoverage projectCoverage;
	private final WsdlProject project;
	private EnableableCoveragePanel coveragePanel;
	private InternalSoapMonitorListener monitorListener;
	private URLConnectionAdapter urlConnectionAdapter;

	public ProSoapMonitorDesktopPanel( WsdlProject project, int port, String url, String interfaces, boolean secure,
			String securityConf )
	{
		// The base class receives an empty BorderLayout panel as its component, which is fetched
		// back below and filled with the toolbar and tabs.
		super( "HTTP Monitor [" + project.getName() + "]", null, new JPanel( new BorderLayout() ) );

		this.project = project;

		JPanel panel = ( JPanel )getComponent();
		JTabbedPane tabs = new JTabbedPane();

		JXToolBar toolbar = UISupport.createToolbar();
		// This local shadows the field of the same name: it holds either the coverage panel, an
		// error label or a licence button.
		Component coveragePanel = createCoveragePanel();
		ModelBuilder modelBuilder = new ModelBuilder();
		modelBuilder.setRecording( true );
		// The adapter is added to a process-wide dispatcher singleton, so it stays registered
		// until onClose removes it.
		urlConnectionAdapter = new URLConnectionAdapter( modelBuilder );
		URLConnectionDispatcher.getInstance().addListener( urlConnectionAdapter );
		monitor = new SoapMonitor( project, port, url, interfaces, toolbar, secure, securityConf )
		{
			@Override
			public void start()
			{
				// The listener is added after the superclass start, once however often the
				// monitor is started, only while a valid licence is present.
				super.start();
				if( SoapUIPro.isValidLicensePresent() )
				{
					removeSoapMonitorListener( monitorListener );
					addSoapMonitorListener( monitorListener );
				}
			}
		};
		// Tab order fixes the indexes: traffic log first, coverage second.
		tabs.add( monitor, "Traffic Log" );
		tabs.add( coveragePanel, "Monitor Coverage" );

		toolbar.add( UISupport.createToolbarButton( new ShowOnlineHelpAction(
				"http://docs.example/projects/discovery/http/intro/introduction" ) ) );

		panel.add( toolbar, BorderLayout.NORTH );
		panel.add( UISupport.createTabPanel( tabs, true ), BorderLayout.CENTER );

		panel.setPreferredSize( new Dimension( 700, 600 ) );
	}

	/**
	 * With a licence, it returns the coverage panel and sets projectCoverage, coveragePanel and
	 * monitorListener. If construction throws, it returns a label instead, and any of those three
	 * not yet set stays null. Without a licence, all three stay null and a button for entering a
	 * licence is returned.
	 */
	private Component createCoveragePanel()
	{
		if( SoapUIPro.isValidLicensePresent() )
		{
			CoverageConfig config = new CoverageConfig( project );
			try
			{
				projectCoverage = new ProjectCoverage( project, config, false );
				coveragePanel = new EnableableCoveragePanel( projectCoverage, false,
						"http://docs.example/projects/coverage/types/http/monitor" );
				monitorListener = new InternalSoapMonitorListener();
				return coveragePanel;
			}
			catch( Exception e )
			{
				e.printStackTrace();
				return new JLabel( "Failed to create Coverage Panel" );
			}
		}
		else
		{
			return new JButton( EnterMissingLicenseAction.getInstance() );
		}
	}

	@Override
	public SoapMonitor getSoapMonitor()
	{
		return monitor;
	}

	/**
	 * Receives each message exchange from the monitor once it has been registered by start.
	 * Exceptions are printed, not rethrown, so a coverage failure does not interrupt the monitor's
	 * callback.
	 */
	private final class InternalSoapMonitorListener extends MonitorListenerAdapter
	{
		@Override
		public void onMessageExchange( WsdlMonitorMessageExchange messageExchange )
		{
			try
			{
				// Exchanges with no resolved operation are skipped, since they cannot be credited
				// to any part of the coverage model.
				if( coveragePanel.isCoverageEnabled() && messageExchange.getOperation() != null )
				{
					projectCoverage.accumulateMessageExchange( messageExchange );
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Confirmation is asked only when the monitor is running and the caller allows cancelling;
	 * otherwise closing proceeds at once. Returning false keeps the panel open with everything
	 * still registered.
	 */
	@Override
	public boolean onClose( boolean canCancel )
	{
		if( monitor.isRunning() && canCancel )
		{
			if( !UISupport.confirm( "Close and stop HTTP Monitor", "Close HTTP Monitor" ) )
				return false;
		}

		// The order is stop, detach the listener, then release, so no further exchanges reach
		// coverage once release begins.
		monitor.stop();
		monitor.removeSoapMonitorListener( monitorListener );
		monitor.release();

		URLConnectionDispatcher.getInstance().removeListener( urlConnectionAdapter );
		// Both are null when there was no licence or coverage creation failed, hence the checks.
		if( coveragePanel != null )
			coveragePanel.release();
		if( projectCoverage != null )
			projectCoverage.release();
		return true;
	}

	@Override
	public boolean dependsOn( ModelItem modelItem )
	{
		// Uses reference comparison, so only this exact project instance counts, not an equal one.
		if( modelItem == project )
			return true;
		else
			return false;
	}

	public WsdlProject getProject()
	{
		return project;
	}
}
