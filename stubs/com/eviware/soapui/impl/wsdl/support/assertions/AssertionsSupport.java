// Stand-in for the platform's assertion list of an assertable: assertions built from its configs, added, removed, moved and run.
package com.eviware.soapui.impl.wsdl.support.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

public class AssertionsSupport {
    private final Assertable assertable;
    private final IntFunction<TestAssertionConfig> insertConfig;
    private final IntConsumer removeConfig;
    private final List<WsdlMessageAssertion> assertions = new ArrayList<WsdlMessageAssertion>();
    private final List<AssertionsListener> listeners = new CopyOnWriteArrayList<AssertionsListener>();

    public AssertionsSupport(Assertable assertable, List<TestAssertionConfig> configs,
            IntFunction<TestAssertionConfig> insertConfig, IntConsumer removeConfig) {
        this.assertable = assertable;
        this.insertConfig = insertConfig;
        this.removeConfig = removeConfig;
        for (TestAssertionConfig config : configs) {
            WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(config, assertable);
            if (assertion != null) {
                assertions.add(assertion);
            }
        }
    }

    public TestAssertion addAssertion(String label) {
        String type = TestAssertionRegistry.getInstance().getAssertionTypeForName(label);
        if (type == null) {
            return null;
        }
        TestAssertionConfig config = insertConfig.apply(assertions.size());
        config.setType(type);
        WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(config, assertable);
        assertions.add(assertion);
        for (AssertionsListener listener : listeners) {
            listener.assertionAdded(assertion);
        }
        return assertion;
    }

    public TestAssertion cloneAssertion(TestAssertion source, String name) {
        TestAssertionConfig config = insertConfig.apply(assertions.size());
        config.set(((WsdlMessageAssertion) source).getConfig());
        WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(config, assertable);
        assertion.setName(name);
        assertions.add(assertion);
        for (AssertionsListener listener : listeners) {
            listener.assertionAdded(assertion);
        }
        return assertion;
    }

    public void removeAssertion(TestAssertion assertion) {
        int index = assertions.indexOf(assertion);
        if (index >= 0) {
            assertions.remove(index);
            removeConfig.accept(index);
            for (AssertionsListener listener : listeners) {
                listener.assertionRemoved(assertion);
            }
        }
    }

    public TestAssertion moveAssertion(int index, int offset) {
        WsdlMessageAssertion assertion = assertions.get(index);
        TestAssertionConfig copy = (TestAssertionConfig) assertion.getConfig().copy();
        removeConfig.accept(index);
        TestAssertionConfig config = insertConfig.apply(index + offset);
        config.set(copy);
        assertions.remove(index);
        WsdlMessageAssertion moved = TestAssertionRegistry.getInstance().buildAssertion(config, assertable);
        assertions.add(index + offset, moved);
        for (AssertionsListener listener : listeners) {
            listener.assertionMoved(moved, index, offset);
        }
        return moved;
    }

    public void addAssertionsListener(AssertionsListener listener) {
        listeners.add(listener);
    }

    public void removeAssertionsListener(AssertionsListener listener) {
        listeners.remove(listener);
    }

    public int getAssertionCount() {
        return assertions.size();
    }

    public TestAssertion getAssertionAt(int index) {
        return assertions.get(index);
    }

    public List<TestAssertion> getAssertionList() {
        return new ArrayList<TestAssertion>(assertions);
    }

    public Map<String, TestAssertion> getAssertions() {
        Map<String, TestAssertion> result = new LinkedHashMap<String, TestAssertion>();
        for (WsdlMessageAssertion assertion : assertions) {
            result.put(assertion.getName(), assertion);
        }
        return result;
    }

    public TestAssertion getAssertionByName(String name) {
        return getAssertions().get(name);
    }

    public AssertionStatus getAssertionStatus() {
        AssertionStatus status = AssertionStatus.UNKNOWN;
        for (WsdlMessageAssertion assertion : assertions) {
            if (assertion.getStatus() == AssertionStatus.FAILED) {
                return AssertionStatus.FAILED;
            } else if (assertion.getStatus() == AssertionStatus.VALID) {
                status = AssertionStatus.VALID;
            }
        }
        return status;
    }

    public AssertionStatus assertResponse(MessageExchange messageExchange, SubmitContext context) {
        for (WsdlMessageAssertion assertion : assertions) {
            if (!assertion.isDisabled()) {
                assertion.assertResponse(messageExchange, context);
            }
        }
        return getAssertionStatus();
    }

    public interface Delegating extends Assertable {
        AssertionsSupport getAssertionsSupport();

        default TestAssertion addAssertion(String label) {
            return getAssertionsSupport().addAssertion(label);
        }

        default void addAssertionsListener(AssertionsListener listener) {
            getAssertionsSupport().addAssertionsListener(listener);
        }

        default void removeAssertionsListener(AssertionsListener listener) {
            getAssertionsSupport().removeAssertionsListener(listener);
        }

        default int getAssertionCount() {
            return getAssertionsSupport().getAssertionCount();
        }

        default TestAssertion getAssertionAt(int index) {
            return getAssertionsSupport().getAssertionAt(index);
        }

        default void removeAssertion(TestAssertion assertion) {
            getAssertionsSupport().removeAssertion(assertion);
        }

        default AssertionStatus getAssertionStatus() {
            return getAssertionsSupport().getAssertionStatus();
        }

        default List<TestAssertion> getAssertionList() {
            return getAssertionsSupport().getAssertionList();
        }

        default TestAssertion getAssertionByName(String name) {
            return getAssertionsSupport().getAssertionByName(name);
        }

        default TestAssertion cloneAssertion(TestAssertion source, String name) {
            return getAssertionsSupport().cloneAssertion(source, name);
        }

        default Map<String, TestAssertion> getAssertions() {
            return getAssertionsSupport().getAssertions();
        }

        default TestAssertion moveAssertion(int index, int offset) {
            return getAssertionsSupport().moveAssertion(index, offset);
        }

        default TestAssertionRegistry.AssertableType getAssertableType() {
            return TestAssertionRegistry.AssertableType.BOTH;
        }
    }
}
