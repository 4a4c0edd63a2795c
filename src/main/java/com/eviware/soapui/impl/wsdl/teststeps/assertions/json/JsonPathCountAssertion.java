/*
 * Counts what a JSONPath matches and compares that number with the expected value as text.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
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
        // No match or a JSON null counts as 0, a list counts its size, and any other value counts
        // as 1. So a path yielding ["a","b","c"] counts 3, while a single object counts 1 however
        // many members it has.
        int count = value == null ? 0 : value instanceof List ? ((List<?>) value).size() : 1;
        // The count is compared as text with the trimmed expected value, so an expected "03" or a
        // non-number never matches.
        if (!String.valueOf(count).equals(expected.trim())) {
            throw fail("Count of [" + path + "] is " + count + ", expecting [" + expected + "]");
        }
        return "JsonPath Count matches [" + count + "] for [" + path + "]";
    }

    public static class Factory extends JsonPathFactory {
        public Factory() {
            super(ID, JsonPathCountAssertion.class, "Uses a JSONPath expression to count the occurrences of an element.");
        }
    }
}
