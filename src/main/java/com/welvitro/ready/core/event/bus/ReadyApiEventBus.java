package com.welvitro.ready.core.event.bus;

import javax.swing.SwingUtilities;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.bus.error.IPublicationErrorHandler;
import net.engio.mbassy.bus.error.PublicationError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application-wide message bus. Handlers are the @Handler methods of registered objects.
 */
public class ReadyApiEventBus {
    private static Logger logger = LoggerFactory.getLogger(ReadyApiEventBus.class);
    private final MBassador<Object> bus = new MBassador<Object>(new IPublicationErrorHandler() {
        @Override
        public void handleError(PublicationError error) {
            logger.error("Failed to deliver " + error.getPublishedMessage(), error.getCause());
        }
    });

    /**
     * Delivers later on the Swing event thread, where handlers may update the UI.
     */
    public void postAsync(final Object message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                bus.publish(message);
            }
        });
    }

    public void register(Object listener) {
        bus.subscribe(listener);
    }

    public void unregister(Object listener) {
        bus.unsubscribe(listener);
    }
}
