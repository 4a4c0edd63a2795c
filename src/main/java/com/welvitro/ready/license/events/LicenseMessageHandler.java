/*
 * Marked for the event bus, so the core module subscribes each injector-built instance, and each
 * @Handler method receives messages of its parameter type. A lost license is logged as a warning
 * and shown in an error dialog; updates and server addresses are only logged.
 */
package com.welvitro.ready.license.events;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.event.ReadyApiEventHandler;

import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells the user when a module's license is lost or updated.
 */
@ReadyApiEventHandler
public class LicenseMessageHandler {
    private static Logger logger = LoggerFactory.getLogger(LicenseMessageHandler.class);

    @Handler
    public void handleLicenseLost(final LicenseLostMessage message) {
        logger.warn("License for module {} lost: {}", message.getModuleName(), message.getReason());
        // The dialog is queued on the Swing event thread because a handler runs on whichever
        // thread published the message.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                UISupport.showErrorMessage("The " + message.getModuleName() + " license is no longer valid ("
                        + message.getReason() + "). Pro features of the module are disabled.");
            }
        });
    }

    @Handler
    public void handleLicenseUpdated(LicenseUpdatedMessage message) {
        logger.info("License for module {} updated", message.getModuleName());
    }

    @Handler
    public void handleLicenseServerAddress(LicenseServerAddressMessage message) {
        logger.info("Module {} uses license server {}", message.getModuleName(), message.getUrl());
    }
}
