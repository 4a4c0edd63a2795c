package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionException;

import java.util.List;

/**
 * Uses a JSONPath expression to count the occurrences of an element.
 */
public class JsonPathCountAssertion extends AbstractJsonPathAssertion {
    public static final String ID = "JsonPath Count";

    public JsonPathCountAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable);
    }

    protected String check(String json, String path, String expected) throws AssertionException {
        Object value = read(json, path);
        int count = value == null ? 0 : value instanceof List ? ((List<?>) value).size() : 1;
        if (!String.valueOf(count).equals(expected.trim())) {
            throw fail("Count of [" + path + "] is " + count + ", expecting [" + expected + "]");
        }
        return "JsonPath Count matches [" + count + "] for [" + path + "]";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, ID, JsonPathCountAssertion.class);
        }

        public String getCategory() {
            return "Property Content";
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, ID, "Uses a JSONPath expression to count the occurrences of an element. Applicable to any property containing JSON.");
        }

        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return canAssertJson(modelItem, property);
        }
    }
}
