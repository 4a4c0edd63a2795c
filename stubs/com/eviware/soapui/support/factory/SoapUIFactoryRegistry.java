// Stand-in for the platform's registry of factories by the factory type they implement.
package com.eviware.soapui.support.factory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoapUIFactoryRegistry {
    private final Map<Class<?>, List<Object>> factories = new LinkedHashMap<Class<?>, List<Object>>();

    public synchronized void addFactory(Class<?> factoryType, Object factory) {
        List<Object> list = factories.get(factoryType);
        if (list == null) {
            list = new ArrayList<Object>();
            factories.put(factoryType, list);
        }
        list.add(factoryType.cast(factory));
    }

    public synchronized <T> List<T> getFactories(Class<T> factoryType) {
        List<T> result = new ArrayList<T>();
        if (factories.containsKey(factoryType)) {
            for (Object factory : factories.get(factoryType)) {
                result.add(factoryType.cast(factory));
            }
        }
        return result;
    }
}
