package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionException;

/**
 * Uses a JSONPath expression to select content from the target property and compares the result to an expected value.
 */
public class JsonPathContentAssertion extends AbstractJsonPathAssertion {
    public static final String ID = "JsonPath Match";

    public JsonPathContentAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable);
    }

    protected String check(String json, String path, String expected) throws AssertionException {
        Object value = read(json, path);
        if (value == null) {
            throw fail("Missing content for JSONPath [" + path + "]");
        }
        String actual = asString(value);
        if (!actual.trim().equals(expected.trim())) {
            throw fail("Comparison failed for path [" + path + "], expecting [" + expected + "], actual was [" + actual + "]");
        }
        return "JsonPath Match matches content for [" + path + "]";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, ID, JsonPathContentAssertion.class);
        }

        public String getCategory() {
            return "Property Content";
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, ID, "Uses a JSONPath expression to select content from the target property and compares the result to an expected value. Applicable to any property containing JSON.");
        }

        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return canAssertJson(modelItem, property);
        }
    }
}
