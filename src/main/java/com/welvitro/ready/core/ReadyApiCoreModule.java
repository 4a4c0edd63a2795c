/*
 * Sets up the core Guice bindings: one event bus, the ServiceV module's bindings, and a type
 * listener that subscribes each marked object to that bus once Guice has injected it. The same bus
 * instance is served to injected code and to static callers of getEventBus.
 */
package com.welvitro.ready.core;

import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.servicev.ServiceVModule;

/**
 * Holds the application-wide event bus and registers every injector-built object whose class is
 * marked @ReadyApiEventHandler on it.
 */
public class ReadyApiCoreModule extends AbstractModule {
    public static final String READY_API_VERSION = "1.0.0";
    /**
     * Static, so getEventBus and the injector binding hand out the same instance, and static
     * callers can reach it without an injector.
     */
    private static final ReadyApiEventBus eventBus = new ReadyApiEventBus();

    public static ReadyApiEventBus getEventBus() {
        return eventBus;
    }

    @Override
    protected void configure() {
        bind(ReadyApiEventBus.class).toInstance(eventBus);
        install(new ServiceVModule());
        // Matches every type Guice encounters; the annotation test below picks which types get an
        // injection listener.
        bindListener(Matchers.any(), new TypeListener() {
            @Override
            public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
                // Only the raw type's own annotation is checked, so an unmarked type injected with
                // marked fields is not subscribed.
                if (type.getRawType().isAnnotationPresent(ReadyApiEventHandler.class)) {
                    encounter.register(new InjectionListener<I>() {
                        @Override
                        public void afterInjection(I injectee) {
                            // Subscribing only after injection means no message reaches the object
                            // before its injected fields are set.
                            eventBus.register(injectee);
                        }
                    });
                }
            }
        });
    }
}
