// Stand-in for the platform's listener registry of the core; listener classes are built through the injector once it is set.
package com.eviware.soapui.support.listener;

import com.google.inject.Injector;

public class SoapUIListenerRegistry extends ListenerRegistry {
    private Injector injector;

    public void setGuiceInjectorInstance(Injector injector) {
        this.injector = injector;
    }

    public <T> void addListenerClass(Class<T> type, Class<? extends T> listenerClass) throws ReflectiveOperationException {
        addListener(type, injector != null ? injector.getInstance(listenerClass) : listenerClass.getDeclaredConstructor().newInstance());
    }
}
