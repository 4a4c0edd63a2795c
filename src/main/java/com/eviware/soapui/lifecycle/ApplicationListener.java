package com.eviware.soapui.lifecycle;

import com.eviware.soapui.model.iface.SoapUIListener;

/**
 * Listener interface for listening for major SoapUI lifecycle events
 *
 */
public interface ApplicationListener extends SoapUIListener {

	/**
	 * Receive a notification that the SoapUI application has started
	 */

	void applicationStarted();

	/**
	 * Receive a notification that the SoapUI application has been shutdown
	 */

	void applicationShutdown();

}
