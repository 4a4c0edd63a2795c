// Stand-in for the platform's listener registry of the core; it takes the injector and keeps no use for it.
package com.eviware.soapui.support.listener;

import com.google.inject.Injector;

public class SoapUIListenerRegistry extends ListenerRegistry {
    public void setGuiceInjectorInstance(Injector injector) {
    }
}
