// Stand-in for the platform's listener to an assertable's list of assertions.
package com.eviware.soapui.model.testsuite;

public interface AssertionsListener {
    void assertionAdded(TestAssertion assertion);

    void assertionRemoved(TestAssertion assertion);

    void assertionMoved(TestAssertion assertion, int ix, int offset);
}
