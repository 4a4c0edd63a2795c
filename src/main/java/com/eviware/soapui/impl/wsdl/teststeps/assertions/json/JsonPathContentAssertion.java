/*
 * Passes when the text found at the JSONPath equals the expected value once both are trimmed;
 * objects and arrays are compared as their JSON text.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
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
        // The check fails here, before any comparison, when the path matches nothing or a JSON
        // null.
        String actual = readContent(json, path);
        // Trimming both sides makes surrounding whitespace irrelevant, but the comparison is
        // otherwise exact and case-sensitive, so expected "abc" does not match actual "ABC".
        if (!actual.trim().equals(expected.trim())) {
            throw fail("Comparison failed for path [" + path + "], expecting [" + expected + "], actual was [" + actual + "]");
        }
        return "JsonPath Match matches content for [" + path + "]";
    }

    public static class Factory extends JsonPathFactory {
        public Factory() {
            super(ID, JsonPathContentAssertion.class, "Uses a JSONPath expression to select content from the target property and compares the result to an expected value.");
        }
    }
}
