// Stand-in for the platform's registry of load strategy factories by type; Simple is always present.
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadStrategyRegistry {
    private static final LoadStrategyRegistry instance = new LoadStrategyRegistry();
    private final Map<String, LoadStrategyFactory> factories = new LinkedHashMap<String, LoadStrategyFactory>();

    private LoadStrategyRegistry() {
        addFactory(new SimpleLoadStrategy.Factory());
    }

    public static LoadStrategyRegistry getInstance() {
        return instance;
    }

    public synchronized void addFactory(LoadStrategyFactory factory) {
        factories.put(factory.getType(), factory);
    }

    public synchronized LoadStrategyFactory getFactory(String type) {
        return factories.get(type);
    }

    public synchronized Object[] getStrategies() {
        return factories.keySet().toArray();
    }
}
