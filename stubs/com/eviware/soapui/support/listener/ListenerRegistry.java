// Stand-in for the platform's listener registry: globally registered listeners, looked up by type.
package com.eviware.soapui.support.listener;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    private final List<Object> listeners = new ArrayList<Object>();

    public synchronized <T> void addListener(Class<T> type, T listener) {
        listeners.add(type.cast(listener));
    }

    public synchronized <T> List<T> getListeners(Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object listener : listeners) {
            if (type.isInstance(listener)) {
                result.add(type.cast(listener));
            }
        }
        return result;
    }
}
