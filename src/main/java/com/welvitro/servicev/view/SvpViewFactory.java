/*
 * Builds a Swing desktop panel for one local virt, holding a button that starts or stops it
 * through the engine and a label reporting its state. The engine is fetched once from the virt
 * factory at injection. Each click acts on the virt's current running state and then redraws the
 * button and label, so both show the real state even when start or stop failed.
 */
package com.welvitro.servicev.view;

import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.inject.Inject;
import com.welvitro.servicev.core.engine.SvpEngine;
import com.welvitro.servicev.engine.impl.soapui.SoapUIVirtFactory;
import com.welvitro.servicev.model.virt.LocalVirtItem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Builds the desktop panel of a local virt: a start/stop button and its state.
 */
public class SvpViewFactory {

	private final SvpEngine engine;

	@Inject
	public SvpViewFactory( SoapUIVirtFactory virtFactory ) {
		this.engine = virtFactory.getEngine();
	}

	public DesktopPanel createLocalVirtDesktopPanel( final LocalVirtItem item ) {
		final ModelItemDesktopPanel<MockService> panel = new ModelItemDesktopPanel<MockService>( item.getMockService() );
		final JLabel state = new JLabel();
		final JButton button = new JButton();
		button.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				try {
					if( item.isRunning() )
						engine.stop( item.getVirtRunner() );
					else
						engine.start( item );
				}
				catch( Exception ex ) {
					// The error goes to the user instead of propagating, and the redraw below
					// still runs.
					UISupport.showErrorMessage( ex );
				}
				showState( item, button, state );
			}
		} );
		showState( item, button, state );
		panel.add( button, BorderLayout.NORTH );
		panel.add( state, BorderLayout.CENTER );
		return panel;
	}

	/**
	 * Example: running on port 8080 with path "/shop", 3 sent and 2 received gives "Running on
	 * port 8080/shop, 3 requests, 2 responses"; a null path adds nothing. The label changes only
	 * here, at creation and after each click.
	 */
	private void showState( LocalVirtItem item, JButton button, JLabel state ) {
		button.setText( item.isRunning() ? "Stop" : "Start" );
		state.setText( item.isRunning() ? "Running on port " + item.getPort() + ( item.getPath() == null ? "" : item.getPath() )
				+ ", " + item.getSent() + " requests, " + item.getReceived() + " responses" : "Stopped" );
	}
}
