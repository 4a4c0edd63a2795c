// Stand-in for the platform's assertion factory base: builds assertions of one type id by reflection.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;

public abstract class AbstractTestAssertionFactory {
    private final String id;
    private final String label;
    private final Class<? extends WsdlMessageAssertion> assertionClass;

    public AbstractTestAssertionFactory(String id, String label, Class<? extends WsdlMessageAssertion> assertionClass) {
        this.id = id;
        this.label = label;
        this.assertionClass = assertionClass;
    }

    public String getAssertionId() {
        return id;
    }

    public String getAssertionLabel() {
        return label;
    }

    public abstract String getCategory();

    public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
        return assertionClass;
    }

    public abstract AssertionListEntry getAssertionListEntry();

    public boolean canAssert(Assertable assertable) {
        switch (assertable.getAssertableType()) {
        case REQUEST:
            return RequestAssertion.class.isAssignableFrom(assertionClass);
        case RESPONSE:
            return ResponseAssertion.class.isAssignableFrom(assertionClass);
        default:
            return true;
        }
    }

    public boolean canAssert(TestPropertyHolder modelItem, String property) {
        return true;
    }

    public WsdlMessageAssertion buildAssertion(TestAssertionConfig config, Assertable assertable) {
        try {
            return assertionClass.getConstructor(TestAssertionConfig.class, Assertable.class).newInstance(config,
                    assertable);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to build assertion [" + id + "]", e);
        }
    }
}
