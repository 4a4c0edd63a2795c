// Stand-in for the platform's assertion registry: factories by type id, later ones replacing earlier ones.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.testsuite.Assertable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestAssertionRegistry {
    public enum AssertableType {
        REQUEST, RESPONSE, BOTH
    }

    private static final TestAssertionRegistry instance = new TestAssertionRegistry();
    private final Map<String, AbstractTestAssertionFactory> factories = new LinkedHashMap<String, AbstractTestAssertionFactory>();

    public static TestAssertionRegistry getInstance() {
        return instance;
    }

    public void addAssertion(AbstractTestAssertionFactory factory) {
        factories.put(factory.getAssertionId(), factory);
    }

    public AbstractTestAssertionFactory getFactory(String type) {
        return factories.get(type);
    }

    public List<AbstractTestAssertionFactory> getFactories() {
        return new ArrayList<AbstractTestAssertionFactory>(factories.values());
    }

    public String getAssertionLabel(String type) {
        AbstractTestAssertionFactory factory = factories.get(type);
        return factory == null ? null : factory.getAssertionLabel();
    }

    public String getAssertionTypeForName(String label) {
        for (AbstractTestAssertionFactory factory : factories.values()) {
            if (factory.getAssertionLabel().equals(label)) {
                return factory.getAssertionId();
            }
        }
        return null;
    }

    public WsdlMessageAssertion buildAssertion(TestAssertionConfig config, Assertable assertable) {
        AbstractTestAssertionFactory factory = factories.get(config.getType());
        return factory == null ? null : factory.buildAssertion(config, assertable);
    }

    public String[] getAvailableAssertionNames(Assertable assertable) {
        List<String> names = new ArrayList<String>();
        for (AbstractTestAssertionFactory factory : factories.values()) {
            if (factory.canAssert(assertable)) {
                names.add(factory.getAssertionLabel());
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
