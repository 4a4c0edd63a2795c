// Stand-in for the platform's assertable: an item (request, step) holding assertions on its content.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;

import java.util.List;
import java.util.Map;

public interface Assertable {
    enum AssertionStatus {
        UNKNOWN, VALID, FAILED
    }

    TestAssertion addAssertion(String selection);

    void addAssertionsListener(AssertionsListener listener);

    void removeAssertionsListener(AssertionsListener listener);

    int getAssertionCount();

    TestAssertion getAssertionAt(int index);

    void removeAssertion(TestAssertion assertion);

    AssertionStatus getAssertionStatus();

    String getAssertableContentAsXml();

    String getAssertableContent();

    String getDefaultAssertableContent();

    TestAssertionRegistry.AssertableType getAssertableType();

    List<TestAssertion> getAssertionList();

    TestAssertion getAssertionByName(String name);

    ModelItem getModelItem();

    TestStep getTestStep();

    Interface getInterface();

    TestAssertion cloneAssertion(TestAssertion source, String name);

    Map<String, TestAssertion> getAssertions();

    TestAssertion moveAssertion(int ix, int offset);
}
